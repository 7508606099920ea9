/*
 * Builds the URLs used to fetch push messages from a host. The constructor works out the app and
 * device fields once, and each build method adds a file name to the path, then the same query
 * parameters, then a time supplied by the caller. The installation id is an MD5 of a random GUID
 * kept in the "installation" preferences file, so every builder sends the same iid. The hash is an
 * MD5 of the Android id. Build the object only once the application context is set, because the
 * constructor calls getPackageName on it directly.
 */
package com.zenlanor.security.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.zenlanor.security.unistallwatcher.AppContext;
import com.zenlanor.security.utils.MD5Util;
import com.zenlanor.security.utils.ManifestUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;
import com.zenlanor.security.utils.Utilities;

import java.util.Locale;
import java.util.UUID;

public class WebServiceUrlBuilder {
    private static final String MESSAGE_PATH = "message.json";

    private static final String MULTIPLE_MESSAGE_PATH = "messages.json";

    private static final String TIME = "t";

    private static final String INSTALLATION_ID = "iid";

    private static final String HASH = "hash";

    private static final String SOURCE = "source";

    private static final String LOCALE = "locale";

    private static final String VERSION = "version";

    private static final String PACKAGE_NAME = "pname";

    private static final String TRACK_FILE_NAME = "installation";

    private static final String KEY_GUID = "guid";

    /**
     * Caches the GUID after the first read, so later getGuid calls skip the preferences lookup.
     */
    private String mGuid;

    private String mPackageName;
    private String mVersion;
    private String mLocale;
    private String mSource;
    private String mHash;
    private String mInstallationId;

    /**
     * Parsed once and reused by both build methods; buildUpon keeps any path already on the host
     * and appends the file name after it.
     */
    private Uri mHostUri;

    public WebServiceUrlBuilder(String hostUrl) {
        mHostUri = Uri.parse(hostUrl);

        Context appContext = AppContext.getInstance();
        mPackageName=appContext.getPackageName();
        mVersion=String.valueOf(ManifestUtil.getVersionCode(appContext));
        mLocale=Locale.getDefault().toString();

        // Channel "1001" is reported as source "ofw"; any other channel id is sent unchanged.
        mSource=TextUtils.equals(Utilities.getChannelId(appContext),"1001")?"ofw":Utilities.getChannelId(appContext);
        mHash=MD5Util.getStringMD5(Utilities.getAndroidId(appContext));
        // Because the GUID is persisted, this hash stays the same across builder instances and app
        // launches.
        mInstallationId= MD5Util.getStringMD5(getGuid());
    }

    private Uri getBaseUri(){
        return mHostUri;
    }
    /**
     * Parameters are appended in a fixed order and appendQueryParameter percent-encodes each
     * value; with time 42 the URL ends in "&t=42".
     */
    public String buildForSingleMessage(long time){
        Uri.Builder builder=getBaseUri().buildUpon().appendPath(MESSAGE_PATH)
                .appendQueryParameter(PACKAGE_NAME, mPackageName)
                .appendQueryParameter(VERSION, mVersion)
                .appendQueryParameter(LOCALE, mLocale)
                .appendQueryParameter(SOURCE, mSource)
                .appendQueryParameter(HASH, mHash)
                .appendQueryParameter(INSTALLATION_ID, mInstallationId)
                .appendQueryParameter(TIME, String.valueOf(time));

        return builder.toString();
    }

    /**
     * Identical to buildForSingleMessage except that the path segment is "messages.json".
     */
    public String buildForMultipleMessages(long time){
        Uri.Builder builder=getBaseUri().buildUpon().appendPath(MULTIPLE_MESSAGE_PATH)
                .appendQueryParameter(PACKAGE_NAME, mPackageName)
                .appendQueryParameter(VERSION, mVersion)
                .appendQueryParameter(LOCALE, mLocale)
                .appendQueryParameter(SOURCE, mSource)
                .appendQueryParameter(HASH, mHash)
                .appendQueryParameter(INSTALLATION_ID, mInstallationId)
                .appendQueryParameter(TIME, String.valueOf(time));

        return builder.toString();
    }


    /**
     * Returns a guid that is stored in preferences, creating it on first use.
     *
     * @return null only if no application context is available
     */
    private String getGuid() {
        String strGuid = null;
        Context appContext = AppContext.getInstance();
        if (appContext != null) {
            SharedPreferences preferences = appContext.getSharedPreferences(TRACK_FILE_NAME, Context.MODE_PRIVATE);

            // Reads the preferences only while the cached field is empty, so the disk value is
            // loaded at most once per instance.
            if (TextUtils.isEmpty(mGuid)) {
                mGuid = preferences.getString(KEY_GUID, null);
            }

            // TextUtils.isEmpty treats "" like null, so a stored empty GUID is also replaced by a
            // new random UUID.
            if (TextUtils.isEmpty(mGuid)) {
                //create if absent
                mGuid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(KEY_GUID, mGuid);
                // The new GUID is written before it is returned, so later builders read this value
                // instead of creating another.
                SharedPreferenceUtil.save(editor);
            }

            strGuid = mGuid;
        }

        return strGuid;
    }
}
