package com.mimeren.ads.mediation.request;

/**
 * One ad source of a strategy: first its name ("facebook", "admob"), later the class that loads it.
 */
public class AdRequestBean {
    private String mClassName;

    public AdRequestBean(String className) {
        mClassName = className;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setClassName(String className) {
        mClassName = className;
    }
}
