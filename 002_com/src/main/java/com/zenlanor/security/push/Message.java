/*
 * Push message model that is parsed from server JSON, written back to JSON by toString, and passed
 * between Android components as a Parcelable. A message either belongs to a product (packageName
 * set) or to an app (appId, appName and appIcon set). parse and toString store one group of fields
 * or the other, and getCategoryName picks the matching name. Only messages whose action is exactly
 * "Notification" survive parse and parseList. The action and value are turned lazily into a cached
 * Command, which supplies the title, the description and the click behaviour. Identity is the
 * numeric id alone.
 */
package com.zenlanor.security.push;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Comparable<Message>, Parcelable {

    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_ACTION = "action";
    private static final String KEY_VALUE = "value";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_APP_ICON = "appIcon";
    private static final String KEY_LAST_MODIFIED = "lastModified";
    private static final String KEY_LOCAL = "local";
    private static final String KEY_READ = "read";
    private static final String KEY_PACKAGE_NAME = "packageName";
    
    private int mId;

    private String mAction;

    /**
     * Command payload; null when the JSON has no "value" object.
     */
    private JSONObject mValue;

    private String mAppId;

    private String mPackageName;
    
    private String mAppName;

    private String mAppIconUrl;

    /**
     * Last-modified time from the server, used for newest-first ordering and by getMaxMessageTime.
     */
    private long mTime;

    /**
     * Built on the first getCommand call and reused afterwards. It is not written to the parcel,
     * so a copy made from a parcel builds its own.
     */
    private Command mCommand;

    /**
     * Local read flag, kept in the nested "local" JSON object rather than among the server fields.
     */
    private boolean mRead;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public JSONObject getValue() {
        return mValue;
    }

    public void setValue(JSONObject value) {
        mValue = value;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppIconUrl() {
        return mAppIconUrl;
    }

    public boolean isRead() {
        return mRead;
    }

    public void setRead(boolean read) {
        mRead = read;
    }
    
    /**
     * True when a package name is present; after parse, such a message has no app id, app name or
     * icon.
     */
    public boolean isProductMessage() {
        return !TextUtils.isEmpty(mPackageName);
    }
    
    /**
     * Grouping key used by compareTo. For an app message whose JSON has no app name, this is the
     * empty string that optString returns.
     */
    public String getCategoryName() {
        return isProductMessage() ? mPackageName : mAppName;
    }
    
    /**
     * Returns null for empty input or when the action is not "Notification". Missing keys get JSON
     * defaults (0, empty string, null object) instead of failing. If the text is not valid JSON,
     * the exception is logged and the half-built message, whose action is still null, is rejected
     * by isAllowedMessage, so the result is null.
     */
    public static Message parse(String obj) {
        if (TextUtils.isEmpty(obj)) {
            return null;
        }
        Message message = null;
        try {
            message = new Message();
            JSONObject object = new JSONObject(obj);
            message.mId = object.optInt(KEY_MESSAGE_ID);
            message.mAction = object.optString(KEY_ACTION);
            message.mValue = object.optJSONObject(KEY_VALUE);
            message.mTime = object.optLong(KEY_LAST_MODIFIED);
            String packageName = object.optString(KEY_PACKAGE_NAME);
            // The package name decides the kind: when it is present, the app fields stay null.
            if (TextUtils.isEmpty(packageName)) {
                message.mAppId = object.optString(KEY_APP_ID);
                message.mAppName = object.optString(KEY_APP_NAME);
                message.mAppIconUrl = object.optString(KEY_APP_ICON);
            } else {
                message.mPackageName = packageName;
            }
            // Restores the read flag written by generateLocalObject; when there is no "local"
            // object, the flag stays false.
            message.parseLocalObject(object.optJSONObject(KEY_LOCAL));
        } catch(JSONException e) {
            Log.e("message", ""+e.getMessage());
        }
        return isAllowedMessage(message) ? message : null;
    }

    /**
     * Produces JSON in the same shape that parse reads, including the "local" read flag, so an
     * allowed message survives parse(toString()). put removes a key whose value is null, so a null
     * mValue or mAction leaves that key out instead of storing null.
     */
    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_MESSAGE_ID, mId);
            obj.put(KEY_ACTION, mAction);
            obj.put(KEY_VALUE, mValue);
            obj.put(KEY_LAST_MODIFIED, mTime);
            if (TextUtils.isEmpty(mPackageName)) {
                obj.put(KEY_APP_ID, mAppId);
                obj.put(KEY_APP_NAME, mAppName);
                obj.put(KEY_APP_ICON, mAppIconUrl);
            } else {
                obj.put(KEY_PACKAGE_NAME, mPackageName);
            }
            obj.put(KEY_LOCAL, generateLocalObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The match is case-sensitive, so a lowercase "notification" is rejected.
     */
    private static boolean isAllowedMessage(Message message) {
        if (message == null) {
            return false;
        }
        return "Notification".equals(message.mAction);
    }
    
    /**
     * Each array element, whether an object or a string, is read as text through getString and run
     * through parse. Rejected elements are dropped, so the list may be shorter than the array, or
     * empty. Empty input, text that is not an array, or one unreadable element returns null rather
     * than a list.
     */
    public static List<Message> parseList(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        List<Message> messages = null;
        try {
            JSONArray array = new JSONArray(string);
            int length = array.length();
            messages = new ArrayList<Message>(length);
            for (int i = 0; i < length; i++) {
                Message message = parse(array.getString(i));
                if (message != null) {
                    messages.add(message);
                }
            }
        } catch (JSONException e) {
            Log.e("message", ""+e.getMessage());
            messages = null;
        }
        return messages;
    }

    private void parseLocalObject(JSONObject object) {
        if (object != null) {
            mRead = object.optBoolean(KEY_READ, false);
        }
    }

    private JSONObject generateLocalObject() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_READ, mRead);
        } catch (JSONException e) {
            Log.e("message", ""+e.getMessage());
        }
        return object;
    }

    /**
     * Builds the Command from the action and value on the first call, stamps it with this
     * message's id, and caches it. Later changes to mAction or mValue do not rebuild it.
     */
    public Command getCommand() {
        if (mCommand == null) {
            mCommand = Command.parse(mAction, mValue);
            mCommand.setMessageId(mId);
        }
        return mCommand;
    }

    /**
     * Runs only the click command of a Notification. Any other command type, or a Notification
     * without a click command, does nothing.
     */
    public void executeClickCommand(Context context) {
        Command command = getCommand();
        if (command instanceof Command.Notification) {
            Command.Notification n = (Command.Notification)command;
            command = n.getClickCommand();
            if (command != null) {
                command.execute(context);
            }
        }
    }

    /**
     * Runs the top-level command itself, not its click command.
     */
    public void executeCommand(Context context) {
        getCommand().execute(context);
    }

    /**
     * Falls back to a fixed placeholder when the command is not a Notification; getDescription
     * works the same way.
     */
    public String getTitle() {
        Command command = getCommand();
        String title;
        if (command instanceof Command.Notification) {
            Command.Notification n = (Command.Notification)command;
            title = n.getTitle();
        } else {
            title = "Unknown title";
        }
        return title;
    }

    public String getDescription() {
        Command command = getCommand();
        String description;
        if (command instanceof Command.Notification) {
            Command.Notification n = (Command.Notification)command;
            description = n.getDescription();
        } else {
            description = "Unknown description";
        }
        return description;
    }

    /**
     * Orders by category name, then newest first, and a null argument sorts this message first.
     * Example: two messages in category "a" with times 200 and 100 compare as -1, so the one with
     * time 200 comes first.
     */
    @Override
    public int compareTo(Message another) {
        int result;
        if (another == null) {
            result = -1;
        } else {
            result = compareByCategory(another);
            if (result == 0) {
                result = compareByTime(another);
            }
        }
        return result;
    }

    private int compareByCategory(Message another) {
        return getCategoryName().compareTo(another.getCategoryName());
    }

    @SuppressWarnings("unused")
    private int compareByRead(Message another) {
        int result;
        if (mRead == another.mRead) {
            result = 0;
        } else if (mRead) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    private int compareByTime(Message another) {
        int result;
        if (mTime == another.mTime) {
            result = 0;
        } else if (mTime > another.mTime) {
            result = -1;
        } else {
            result = 1;
        }
        return result;        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match readFromParcel exactly. The JSON value travels in its string
     * form, and mCommand is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mAction);
        dest.writeString(mValue == null ? null : mValue.toString());
        dest.writeLong(mTime);
        dest.writeString(mPackageName);
        dest.writeString(mAppId);
        dest.writeString(mAppName);
        dest.writeString(mAppIconUrl);
        dest.writeInt(mRead ? 1 : 0);
    }

    /**
     * A value string that fails to parse is logged and leaves mValue unchanged, which is null for
     * a new instance.
     */
    public void readFromParcel(Parcel source) {
        mId = source.readInt();
        mAction = source.readString();
        String value = source.readString();
        try {
            if (value != null) {
                mValue = new JSONObject(value);
            }
        } catch (JSONException e) {
            Log.e("message", ""+e.getMessage());
        }
        mTime = source.readLong();
        mPackageName = source.readString();
        mAppId = source.readString();
        mAppName = source.readString();
        mAppIconUrl = source.readString();
        mRead = source.readInt() == 1;
    }

    /**
     * Two messages are equal when their ids match, whatever their content, so list removal and set
     * lookup work by id.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof Message) {
            Message another = (Message)o;
            result = this.mId == another.mId;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return mId;
    }
    
    /**
     * Rebuilds messages from a parcel through the Parcel constructor.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {

        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
        
    };
    
    public Message(Parcel source) {
        readFromParcel(source);
    }
    
    public Message() {}

    /**
     * Returns the newest time in the list, or 0 for a null or empty list. Negative times never
     * lower the result below 0.
     */
    public static long getMaxMessageTime(List<Message> messages) {
        long maxTime = 0;
        if (messages != null && messages.size() > 0) {
            for (Message message : messages) {
                if (message.getTime() > maxTime) {
                    maxTime = message.getTime();
                }
            }
        }
        return maxTime;
    }

}
