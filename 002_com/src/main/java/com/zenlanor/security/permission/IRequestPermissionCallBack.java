/*
 * Abstract callback with two required outcome hooks, plus onRationale() returning false unless
 * overridden.
 */
package com.zenlanor.security.permission;

public abstract class IRequestPermissionCallBack {

    public abstract void onGranted();

    public abstract void onDenied();

    public boolean onRationale(){
        return false;
    }
}
