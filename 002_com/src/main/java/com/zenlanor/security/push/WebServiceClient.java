/*
 * Fetches push messages by HTTP GET from a fixed base URL, using WebServiceUrlBuilder to form each
 * request. A 200 response body is decoded through HttpUtils and parsed by Message. A 304 yields
 * null, meaning nothing new, and any other status throws a plain Exception.
 */
package com.zenlanor.security.push;

import com.zenlanor.security.utils.Utilities;

import java.util.List;

import org.apache.http.HttpResponse;

public class WebServiceClient {

    private static final String TAG = "HttpClient";
    
    static final String BASE_URL = "https://pnsen.pushvendor.example/notification/android/";

    private static WebServiceClient sInstance;
    private WebServiceUrlBuilder mUrlBuilder;

    public static WebServiceClient getInstance() {
        if (sInstance == null) {
            sInstance = new WebServiceClient();
        }
        return sInstance;
    }
    
    private WebServiceClient() {}
    

    {
        // The instance initializer runs before the private constructor's body, so mUrlBuilder is
        // ready in every instance.
        mUrlBuilder = new WebServiceUrlBuilder(BASE_URL);
    }
    
    /**
     * Returns null on 304, and also when a 200 body is not an allowed notification message.
     */
    public Message getSingleMessage(long messageId) throws Exception {
        String url = mUrlBuilder.buildForSingleMessage(messageId);
        HttpResponse response = Utilities.executeHttpGet(url);
        Message message = null;
        int statusCode = response.getStatusLine().getStatusCode();
        if (ServerConstants.RESPONSE_OK == statusCode) {
        	String responseText = HttpUtils.decodeEntityAsString(response.getEntity());
            message = Message.parse(responseText);
        } else if(304 == statusCode) {
            message = null;
        }
        else {
            throw new Exception();
        }
        return message;
    }
    
    /**
     * Returns null on 304 or when the body is not a readable array. A 200 response with no allowed
     * messages gives an empty list, so callers can tell the two cases apart.
     */
    public List<Message> getMessages(long lastModifiedTime) throws Exception {
        String url = mUrlBuilder.buildForMultipleMessages(lastModifiedTime);
        HttpResponse response = Utilities.executeHttpGet(url);
        List<Message> messages = null;
        int statusCode = response.getStatusLine().getStatusCode();
        if (ServerConstants.RESPONSE_OK == statusCode) {
        	String responseText = HttpUtils.decodeEntityAsString(response.getEntity());
            messages = Message.parseList(responseText);
        } else if(304 == statusCode) {
            messages = null;
        }
        else {
        	throw new Exception();
        }
        return messages;
    }
    
}
