package com.zenlanor.security.entity;

/**
 * Server reply for one page entry (startbox, fixedguide, resbanner): status 0 means success and
 * data holds the entry.
 */
public class IncreApiData<T> {

    private int status;

    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
