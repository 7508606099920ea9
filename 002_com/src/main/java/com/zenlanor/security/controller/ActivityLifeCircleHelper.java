/*
 * Exposes one boolean query on whether the Activity is still alive.
 */
package com.zenlanor.security.controller;

/**
 * Activity的Fragment声明周期帮助类，判断Activity是否存活
 * */
public interface ActivityLifeCircleHelper {

    public boolean checkActivityIsLive();


}
