/*
 * Helpers that turn Apache HttpClient responses into strings, byte arrays or files on disk.
 * decodeEntityAsString and toByteArray both read through getEntityStreamUnchecked, which wraps the
 * raw content in a gzip or deflate decoder according to the Content-Encoding header. Both finish
 * by consuming the entity so its stream is released. downloadFile sends its own GET through
 * Utilities.executeHttpGet, checks the advertised length and the status, and streams the body to a
 * file. Every path in downloadFile that got a response consumes that response's entity in its
 * finally block.
 */
package com.zenlanor.security.push;

import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.security.utils.IOUtilities;
import com.zenlanor.security.utils.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
    private final static String TAG = "HttpUtils";

    private static final String COMPRESS_FORMAT_GZIP = "gzip";
    private static final String COMPRESS_FORMAT_DEFLATE = "deflate";
    /**
     * Buffer size given to GZIPInputStream; the read loop in toByteArray uses its own 4096-byte
     * chunk instead.
     */
    public static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Finishes the entity so its underlying stream is closed. A null entity is ignored and any
     * failure is only logged, so callers can use this in finally blocks without hiding the
     * exception that is already propagating.
     */
    public static void consume(HttpEntity entity) {
        if (entity == null) return;

        try {
            entity.consumeContent();
        } catch(Exception e) {
            Log.e(TAG, ""+e.getMessage());
        }
    }
    
    /**
     * Returns the content of the supplied {@link HttpEntity} as a String
     * checking for compression. Returns null if the supplied entity was null.
     * @param entity
     * @return
     * @throws IOException 
     */
    public static String decodeEntityAsString(HttpEntity entity) throws IOException {
        // Stays null when the entity is null.
        String result = null;
        if (entity != null) {
            Header contentEncoding = entity.getContentEncoding();
            Log.d(TAG, String.format("Response encoding = %s.", contentEncoding));
            // The stream is already decompressed here, so the charset decoding below sees plain
            // text.
            InputStream instream = getEntityStreamUnchecked(entity);
            try {
                // Charset comes from the Content-Type header; it is null when the header carries
                // no charset parameter, and it is passed on unchanged.
                String charset = EntityUtils.getContentCharSet(entity);
                result = StringUtil.stringFromInputStream(instream,charset);             
            } finally {
                // Consuming the entity and closing the wrapper both run even when decoding throws;
                // the exception still propagates.
                consume(entity);
                IOUtilities.closeStream(instream);
            }
        }
        return result;
    }

    /**
     * Returns the entity content, wrapped in a decoder when Content-Encoding is gzip or deflate,
     * with case ignored; any other or missing encoding returns the raw stream. Example: the header
     * value "GZIP" matches the first test and yields a GZIPInputStream with an 8 KB buffer.
     * Building a GZIPInputStream reads the gzip header at once, so a malformed body throws
     * IOException here rather than on the first read.
     */
    private static InputStream getEntityStreamUnchecked(HttpEntity entity) throws IOException {
        Header contentEncoding = entity.getContentEncoding();
        Log.d(TAG, String.format("Response encoding = %s.", contentEncoding));
        InputStream instream = entity.getContent();
        if (contentEncoding != null) {
            String encoding = contentEncoding.getValue();
            if (COMPRESS_FORMAT_GZIP.equalsIgnoreCase(encoding)) {
                Log.d(TAG, "Wrapping result with gzip encoding.");
                instream = new GZIPInputStream(instream, BUFFER_SIZE);
            } else if (COMPRESS_FORMAT_DEFLATE.equalsIgnoreCase(encoding)) {
                Log.d(TAG, "Wrapping result with deflate encoding.");
                // Uses the default Inflater, which reads zlib-wrapped data.
                instream = new InflaterInputStream(instream);
            }
        }
        return instream;
    }
    
    /**
     * Read the contents of an entity and return it as a byte array.
     *
     * @param entity the entity to read from
     * @return byte array containing the entity content.
     * @throws IllegalArgumentException if the entity or its content is null,
     *   or the length of the content is bigger than {@link Integer#MAX_VALUE}
     * @throws IOException if an error occurs reading the input stream
     */
    public static byte[] toByteArray(final HttpEntity entity) throws IOException {
        if (entity == null) {
            throw new IllegalArgumentException("HTTP entity may not be null");
        }
        InputStream instream = getEntityStreamUnchecked(entity);
        if (instream == null) {
            throw new IllegalArgumentException("HTTP entity content may not be null");
        }
        if (entity.getContentLength() > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
        }
        // Initial capacity comes from the declared Content-Length, and an unknown length (-1)
        // falls back to 4096. With gzip or deflate this length counts encoded bytes, so the buffer
        // grows whenever the decoded data goes past it.
        int i = (int)entity.getContentLength();
        if (i < 0) {
            i = 4096;
        }
        ByteArrayBuffer buffer = new ByteArrayBuffer(i);
        try {
            byte[] tmp = new byte[4096];
            int l;
            // Reads in 4096-byte chunks until the end of the stream, appending only the l bytes
            // actually read each time.
            while((l = instream.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            // The entity is consumed and the stream closed even if reading fails.
            consume(entity);
            instream.close();
        }
        return buffer.toByteArray();
    }

    
    /**
     * Downloads address to saveToFile and returns whether the body was written. An empty or null
     * address returns true without any request. Any existing file is deleted first, so on failure
     * the old content is gone. A response whose Content-Length is larger than limitLength returns
     * false before the body is read; for example, a limit of 1048576 and a header of 2000000 give
     * false. A missing length header skips this check. A non-200 status or any exception gives
     * false.
     */
    public static boolean downloadFile(String address, File saveToFile, long limitLength) {
        if (TextUtils.isEmpty(address)) {
            return true;
        }
        if (saveToFile == null) {
            throw new IllegalArgumentException("saveToFile may not be null.");
        }
        if (saveToFile.exists()) {
            if (!saveToFile.delete()) {
                Log.w(TAG, "delete file failed");
            }
        }
        FileOutputStream output = null;
        boolean result = false;
        HttpResponse response = null;
        try {
            response = Utilities.executeHttpGet(address);
            Header[] lengths = response.getHeaders("Content-Length");
            if (lengths.length > 0) {
                Header length = lengths[0];
                String v = length.getValue();
                if (!TextUtils.isEmpty(v)) {
                    // A non-numeric header throws NumberFormatException, which the catch below
                    // turns into a false result.
                    long gLength = Long.valueOf(v);
                    if (gLength > limitLength) {
                        Log.e(TAG, "Big Image Load failed: " + gLength + " limtLength: " + limitLength);
                        return false;
                    }
                }
            }
            int statusCode = response.getStatusLine().getStatusCode();
            if (ServerConstants.RESPONSE_OK == statusCode) {
                output = new FileOutputStream(saveToFile);
                // writeTo copies the entity as it is, without the gzip or deflate handling used by
                // the other methods.
                response.getEntity().writeTo(output);
                result = true;
            } else {
                Log.e(TAG, "server reply error:" + statusCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "request error " + e.toString());
        } finally {
            IOUtilities.closeStream(output);
            // response is null only when executeHttpGet threw. Otherwise the entity is consumed on
            // every exit, including the early size-limit return.
            if (response != null) {
                consume(response.getEntity());
            }
        }
        return result;
    }


}
