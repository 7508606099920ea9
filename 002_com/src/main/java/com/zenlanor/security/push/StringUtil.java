package com.zenlanor.security.push;

import com.zenlanor.security.utils.IOUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * String helpers of the push client.
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Reads the stream to its end as text in the given charset, UTF-8 when none is given.
     */
    public static String stringFromInputStream(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtilities.copy(in, out);
        return out.toString(charset != null ? charset : "UTF-8");
    }
}
