/*
 * Runs one HTTP GET or POST as a Runnable, reads the reply body as UTF-8 text (unzipping gzip
 * replies) and reports the outcome through HttpRequestListener. The constructors fix the URL
 * (domain prefix plus path), the form parameters and the method. run checks the network and then
 * calls doRequest. doRequest sets resultCode and resultObj before it notifies, so getResultCode
 * and getResultObj can be read once run returns. Each outcome it handles calls action once; only
 * CODE_SUCCESS carries a parsed object, and the other codes pass null.
 */
package com.zenlanor.monetization.cyads.http;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.monetization.cyads.utils.LogUtils;
import com.zenlanor.security.utils.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.CharArrayBuffer;

public class AdsHttpRequest implements Runnable {
	private static final String TAG = "AdsHttpRequest";
	/**
	 * Number of attempts in doRequest; at 1 the loop runs once, so a non-200 status or an
	 * exception is final at once.
	 */
	private final int REPEAT_NUM = 1;
	private Context context = null;
	private String mDomain;
	private String requestUrl = null;
	private HttpClient httpClient = null;
	private List<BasicNameValuePair> mParams = null;
	private int resultCode;
	private Object resultObj;
	private boolean isPost = true;
	private HttpRequestListener mListener = null;

	/**
	 * GET constructor: the domain is empty, so requestUrl is used as the full URL; it throws
	 * IllegalArgumentException on a null context or an empty URL, while a null listener is only
	 * logged.
	 */
	public AdsHttpRequest(Context context, String requestUrl,
			HttpRequestListener listener) {
		if (context == null || TextUtils.isEmpty(requestUrl)) {
			throw new IllegalArgumentException("HttpRequest args is null");
		}
		if (listener == null) {
			LogUtils.LogW("dev.HttpRequest", "note listener is null,you cannot receive info!");
		}
		this.requestUrl = requestUrl;
		// Keeps the application context, so the request does not hold on to a shorter-lived
		// context such as an Activity.
		this.context = context.getApplicationContext();
		mListener = listener;
		httpClient = CustomerHttpClient.getHttpClient();
		isPost = false;
		mDomain="";
		mParams=null;
	}

	/**
	 * isPost keeps its field default of true here, so this constructor and the four-argument one
	 * build a POST.
	 */
	public AdsHttpRequest(Context context, String domain, String requestUrl,
			List<BasicNameValuePair> params, HttpRequestListener listener) {
		if (context == null || TextUtils.isEmpty(requestUrl)) {
			throw new IllegalArgumentException("HttpRequest args is null");
		}
		if (listener == null) {
			LogUtils.LogW("HttpRequest", "note listener is null,you cannot receive info!");
		}
		this.mDomain = domain;
		this.context = context.getApplicationContext();
		this.requestUrl = requestUrl;
		this.mParams = params;
		mListener = listener;
		httpClient = CustomerHttpClient.getHttpClient();
	}
    
	public int getResultCode() {
		return this.resultCode;
	}
	
	public Object getResultObj(){
		return this.resultObj;
	}
	
	public AdsHttpRequest(Context context, String requestUrl,
			List<BasicNameValuePair> params, HttpRequestListener listener) {
		this(context,"", requestUrl, params, listener,true);
	}

	public AdsHttpRequest(Context context,String domain,  String requestUrl,
			List<BasicNameValuePair> params, HttpRequestListener listener,boolean isPost) {
		// Chains to the five-argument constructor for validation and setup, then overrides the
		// method choice.
		this(context,domain, requestUrl, params, listener);
		this.isPost = isPost;
	}
	
	/**
	 * With a null listener every notification is silently dropped.
	 */
	private void notifyListener( int actionCode, Object object) {
		if (mListener != null) {
			mListener.action(actionCode, object);
		}
	}
	

	@Override
	public void run() {
		// Without a network no request is made and the listener gets CODE_NETERR_NONET.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			resultCode = HttpRequestListener.CODE_NETERR_NONET;
			notifyListener( resultCode, null);
			return;
		}
		doRequest(isPost);
	}
	
	private void doRequest(boolean isPost) {
		HttpResponse response = null;
		int resp_code = 0;
		String result = "";
		// A 200 status breaks out; any other status, or an exception before the last attempt,
		// moves on to the next attempt.
		for (int i = 0; i < REPEAT_NUM; i++) {
			String curUrl=mDomain+requestUrl;
			LogUtils.LogI("HttpRequest", "request url =" + curUrl);
			try {
				if (isPost) {
					HttpPost httpRequest = AdsHttpRequest
							.getHttpPostFromUrlStr(curUrl);
					if(mParams!=null){
						// The parameters become a UTF-8 form-encoded body; with null params the
						// POST is sent with no body.
						httpRequest.setEntity(new UrlEncodedFormEntity(
								mParams, HTTP.UTF_8));
					}
					response = httpClient.execute(httpRequest);
				} else {
					HttpGet httpRequest = AdsHttpRequest
							.getHttpGetFromUrlStr(curUrl);
					response = httpClient.execute(httpRequest);
				}
				resp_code = response.getStatusLine().getStatusCode();
				if (resp_code != HttpStatus.SC_OK) {
					continue;
				} else {
					break;
				}
			} catch (Exception e) {
				// Timeouts are tested before IOException because both timeout types are
				// IOException subclasses; checking IOException first would report a timeout as
				// CODE_NETERR_IO1.
				if (i == REPEAT_NUM - 1) {
					if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
						resultCode = HttpRequestListener.CODE_NETERR_TIMEOUT;
						notifyListener(resultCode, null);
						return;
					}
					if (e instanceof IOException) {
						resultCode = HttpRequestListener.CODE_NETERR_IO1;
						notifyListener(resultCode,null);
						return;
					}
					// Other exceptions, such as the IllegalArgumentException that HttpPost or
					// HttpGet throws for an unparsable URL, map to CODE_OTHERERR_CONNECT.
					resultCode = HttpRequestListener.CODE_OTHERERR_CONNECT;
					notifyListener(resultCode,null);
					return;
				}
			}
		}
		LogUtils.LogI("HttpRequest", "request url result code=" + resp_code);
		// On a non-200 status the body is discarded so the shared client can reuse the connection;
		// failures while discarding are ignored.
		if (resp_code != HttpStatus.SC_OK) { 
			resultCode = HttpRequestListener.CODE_NETERR_RESPONSECODE_NOTOK;
			notifyListener(resultCode,null);
			try {
				response.getEntity().consumeContent();
			} catch (Exception e) {
			}
			return;
		}
		try {
			HttpEntity entity = response.getEntity();
			InputStream instream;
			// Matches the "Accept-Encoding: gzip" header added by the request builders, so
			// compressed replies are unzipped before decoding.
			if (entity.getContentEncoding() != null
					&& entity.getContentEncoding().getValue()
							.contains("gzip")) {
				LogUtils.LogV("HttpRequest", "request url is gzip");
				instream = new GZIPInputStream(entity.getContent());
			} else {
				instream = entity.getContent();
			}
			// The content length only sizes the buffer at first and the buffer grows as needed; an
			// unknown length (-1) falls back to 4096 chars.
			int size = (int) entity.getContentLength();
			if (size < 0) {
				size = 1024 * 4;
			}
			Reader reader = new InputStreamReader(instream, "UTF-8");
			CharArrayBuffer buffer = new CharArrayBuffer(size);
			try {
				char[] tmp = new char[1024];
				int l;
				while ((l = reader.read(tmp)) != -1) {
					buffer.append(tmp, 0, l);
				}
			} finally {
				// Closing the reader also closes the entity stream, even when a read fails.
				reader.close();
			}
			result = buffer.toString();
			LogUtils.LogV("HttpRequest", "request url result=" + result);
		} catch (IOException e) {
			// IO errors while reading the body get CODE_NETERR_IO2, which keeps them apart from
			// connection-phase IO errors (IO1).
			resultCode = HttpRequestListener.CODE_NETERR_IO2;
	        notifyListener(resultCode, null);
	        try {
				response.getEntity().consumeContent();
			} catch (Exception e1) {
				LogUtils.LogE(TAG, e.toString());
			}
			return;
		}
		try {
			// Any Throwable from parse, including one from a null listener, gives CODE_PARSEERR
			// and leaves resultObj unchanged; in both cases the finally block releases the entity.
			resultObj = mListener.parse(result);
			resultCode = HttpRequestListener.CODE_SUCCESS;
		} catch (Throwable t) {
			resultCode = HttpRequestListener.CODE_PARSEERR;
			notifyListener(resultCode,null);
			return;
		}finally{
			try {
				response.getEntity().consumeContent();
			} catch (Exception e) {
				LogUtils.LogE(TAG, e.toString());
			}
		}
		// Reached only after a successful parse, so this is the one notification that carries an
		// object.
		notifyListener( resultCode, resultObj);
	}

	/**
	 * 将url作为httppost请求返回.
	 * 
	 * @throws MalformedURLException
	 */
	public static HttpPost getHttpPostFromUrlStr(String urlStr)
			throws MalformedURLException {
		// Asks for gzip; doRequest unzips the reply when the server honours this.
		HttpPost httpRequest = new HttpPost(urlStr);
		httpRequest.setHeader("Accept-Encoding", "gzip");
		return httpRequest;
	}
	
	
	/**
	 * 将url作为httpget请求返回.
	 * 
	 * @throws MalformedURLException
	 */
	public static HttpGet getHttpGetFromUrlStr(String urlStr)
			throws MalformedURLException {
		HttpGet httpRequest = new HttpGet(urlStr);
		httpRequest.setHeader("Accept-Encoding", "gzip");
		return httpRequest;
	}

	/**
	 * 返回true,表示此次http请求是成功的
	 */
	public static boolean isSuccess(int responseCode){
		// Compares with CODE_SUCCESS (0); every error code is 65536 or more.
		return responseCode==HttpRequestListener.CODE_SUCCESS;
	}
}
