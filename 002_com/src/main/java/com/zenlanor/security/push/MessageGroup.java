/*
 * Holds the messages that share one category, together with the group's id, name and icon.
 * Messages keep the order in which add was called; this class does not sort them. Groups order
 * themselves through compareTo.
 */
package com.zenlanor.security.push;

import java.util.ArrayList;
import java.util.List;

public class MessageGroup implements Comparable<MessageGroup> {

    private String mId;
    private String mName;
    private String mIconUrl;
    private List<Message> mMessages;
    private boolean mIsProductMessage;
    
    public MessageGroup(String id, String name, String iconUrl, boolean isProductMessage) {
        mId = id;
        mName = name;
        mIconUrl = iconUrl;
        mIsProductMessage = isProductMessage;
        mMessages = new ArrayList<Message>();
    }
    
    public void add(Message message) {
        mMessages.add(message);
    }
    
    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
    
    public String getIconUrl() {
        return mIconUrl;
    }

    public Message get(int position) {
        // Out-of-range positions return null instead of throwing.
        return (position >= 0 && position < getCount()) ? mMessages.get(position) : null;
    }

    public int getCount() {
        return mMessages != null ? mMessages.size() : 0;
    }
    
    public boolean isProductMessage() {
        return mIsProductMessage;
    }

    @Override
    public int compareTo(MessageGroup another) {
        // A product group comes before a non-product group. Groups of the same kind
        // are ordered by name.
        if (mIsProductMessage != another.mIsProductMessage) {
            // Product groups sort first; the name comparison below needs mName to be non-null.
            return mIsProductMessage ? -1 : 1;
        }
        return mName.compareTo(another.mName);
    }

}
