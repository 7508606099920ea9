package com.zenlanor.security.analytics;

import android.net.Uri;
import android.text.TextUtils;

import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Singleton that keeps the stored install referrer, splits out its utm_* values and keeps every
 * query parameter, with repeated keys, for lookup.
 */
public final class ReferrerManager {
    private static ReferrerManager sInstance;

    private String mReferrer;
    private static final String KEY_UTM_SOURCE   = "utm_source";
    private static final String KEY_UTM_CAMPAIGN = "utm_campaign";
    private static final String KEY_UTM_MEDIUM   = "utm_medium";
    private static final String KEY_UTM_TERM     = "utm_term";
    private static final String KEY_UTM_CONTENT  = "utm_content";
    private String mUtmSource;
    private String mUtmCampaign;
    private String mUtmMedium;
    private String mUtmTerm;
    private String mUtmContent;
    private String mChannelId;

    private Map<String, List<String>> mParameters;

    public String getSource() {
        return mUtmSource;
    }

    public String getCampaign() {
        return mUtmCampaign;
    }

    public String getMedium() {
        return mUtmMedium;
    }

    public String getTerm() {
        return mUtmTerm;
    }

    public String getContent() {
        return mUtmContent;
    }

    public boolean hasSource() {
        return (!TextUtils.isEmpty(mUtmSource));
    }

    public boolean hasCampaign() {
        return (!TextUtils.isEmpty(mUtmCampaign));
    }

    public boolean hasMedium() {
        return (!TextUtils.isEmpty(mUtmMedium));
    }

    public boolean hasTerm() {
        return (!TextUtils.isEmpty(mUtmTerm));
    }

    public boolean hasContent() {
        return (!TextUtils.isEmpty(mUtmContent));
    }

    private ReferrerManager() {
        mReferrer = SharedPreferenceUtil.getReferrer();
        parseReferrer(mReferrer);
    }

    /**
     * Created on first call, and the constructor already loads and parses the referrer stored in
     * preferences.
     */
    public static ReferrerManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReferrerManager();
        }

        return sInstance;
    }

    /**
     * Persists before parsing, so the raw string is kept even when parsing fails; an empty
     * referrer leaves the previously parsed fields as they were.
     */
    public void saveReferrer(String referrer) {
        mReferrer = referrer;
        SharedPreferenceUtil.setReferrer(referrer);
        parseReferrer(referrer);
    }

    /**
     * Null or empty input changes nothing. Any exception is printed and swallowed, which can leave
     * the utm fields updated while mParameters still holds the previous parse.
     */
    private void parseReferrer(String referrer) {
        try {
            if (!TextUtils.isEmpty(referrer)) {
                // Decodes the whole string once, so a referrer stored as
                // "utm_source%3Dx%26utm_medium%3Dy" is read as "utm_source=x&utm_medium=y".
                referrer = URLDecoder.decode(referrer,"UTF-8");
                // The dummy scheme, host and "?" make both Uri and java.net.URI treat the referrer
                // as a query string.
                Uri uri = Uri.parse("http://example?" + referrer);
                mUtmSource = uri.getQueryParameter(KEY_UTM_SOURCE);
                mUtmCampaign = uri.getQueryParameter(KEY_UTM_CAMPAIGN);
                mUtmMedium = uri.getQueryParameter(KEY_UTM_MEDIUM);
                mUtmTerm = uri.getQueryParameter(KEY_UTM_TERM);
                mUtmContent = uri.getQueryParameter(KEY_UTM_CONTENT);

                // The channel id is simply the utm_source value.
                mChannelId = mUtmSource;
                // The full URI string is parsed again so that repeated keys keep all of their
                // values.
                mParameters = getQueryParameters(uri.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getReferrer() {
        // Reload from SharedPreferences in case no referrer was stored when this instance was created.
        if (mReferrer == null) {
            mReferrer = SharedPreferenceUtil.getReferrer();
            parseReferrer(mReferrer);
        }
        return mReferrer;
    }

    /**
     * Returns true if a referrer has already been saved.
     */
    public boolean hasReferrer() {
        return !TextUtils.isEmpty(getReferrer());
    }

    /**
     * Returns true if the referer string is a google analytics referer.
     */
    public boolean isGAReferrer(String referer) {
        // Case-insensitive substring match, so "utm_source" counts anywhere in the string, even
        // inside a value.
        return referer != null && referer.toLowerCase(Locale.US).contains("utm_source");
    }

    /**
     * Returns true if there is a channel id in the referrer string.
     */
    public boolean hasChannelId() {
        return (mChannelId != null) && (mChannelId.length() != 0);
    }

    /**
     * Returns the channel id from the referrer string.
     */
    public String getChannelId() {
        return mChannelId;
    }

    /**
     * Reverse a query string into key-value pair parameters
     * @return Map with parameter key-value pairs, or null if no referrer has been parsed.
     */
    public Map<String, List<String>> getParameters() {
        // Only the map is read-only; the value lists it returns are the same lists held here.
        return (mParameters != null) ? Collections.unmodifiableMap(mParameters) : null;
    }

    /**
     * Checks if a parameter was provided in the reverted query string.
     * @param parameter The key of the URL parameter
     * @return Whether the URL contained this parameter
     */
    public boolean hasParameter(String parameter) {
        return (mParameters == null) ? false
                : mParameters.containsKey(parameter);
    }

    /**
     * Returns parameter provided in the reverted query string.
     * @return The parameter value or null if this parameter does not exist in the query string.
     */
    public String getParameter(String parameter) {
        String parameterValue = null;

        if (mParameters != null) {
            if (mParameters.containsKey(parameter)) {
                List<String> parameters = mParameters.get(parameter);
                // getQueryParameters only creates a list when it adds a value, so an empty list
                // means the map was built some other way.
                asset(parameters.size() > 0, parameter + ": Empty parameter list in parameter map.");
                // The last occurrence wins, so "a=1&a=2" gives "2".
                parameterValue = parameters.get(parameters.size() - 1);
            }
        }

        return parameterValue;
    }

    /**
     * Returns all parameter values provided in the reverted query string.
     * @return The parameter values as list or null if this parameter does not exist in the query string.
     */
    public List<String> getParameterList(String parameter) {
        List<String> parameters = null;

        if (mParameters != null && mParameters.containsKey(parameter)) {
            // Returns the stored list itself, not a copy.
            parameters = mParameters.get(parameter);
            asset(parameters.size() > 0, parameter + ": Empty parameter list in parameter map.");
        }

        return parameters;
    }

    /**
     * Throws whether or not Java assertions are enabled, unlike the assert keyword.
     */
    private static void asset(boolean arg, String msg) {
        if (!arg) {
            throw new AssertionError(msg);
        }
    }

    /**
     * Helper function that separates the query string into the specific
     * query parameters and returns a map with the parameters.
     */
    private static Map<String, List<String>> getQueryParameters(String referrer) {
        if (referrer == null) {
            throw new IllegalArgumentException("url may not be null.");
        }
        List<NameValuePair> pairs;
        // URI.create throws IllegalArgumentException for a string that is not a valid URI; the
        // catch in parseReferrer absorbs it.
        pairs = URLEncodedUtils.parse(URI.create(Uri.encode(referrer, ":/?&=%+#")), "UTF-8");

        // The pair count is an upper bound on the number of distinct names.
        Map<String, List<String>> parameters = new HashMap<String, List<String>>(pairs.size());
        for (NameValuePair pair : pairs) {
            String name = pair.getName();
            List<String> values;
            boolean store = false;
            // Groups values by name and keeps them in input order, so "a=1&b=2&a=3" maps a to [1,
            // 3].
            if (parameters.containsKey(name)) {
                values = parameters.get(name);
            } else {
                values = new ArrayList<String>();
                store = true;
            }
            values.add(pair.getValue());

            if (store) {
                parameters.put(name, values);
            }
        }

        return parameters;
    }

}
