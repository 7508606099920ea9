package com.zenlanor.security.entity;

import java.util.List;

/**
 * Server reply for the notification bar pushes: status 0 means success and data holds the
 * entries.
 */
public class PushApiData<T> {

    private int status;

    private List<T> data;

    public int getStatus() {
        return status;
    }

    public List<T> getData() {
        return data;
    }
}
