/*
 * Groups showing, a boolean-returning list close and teardown for one layout.
 */
package com.zenlanor.security.controller;

public interface EndLayoutController {

    public void show();

    public boolean closeDrawList();

    public void onDestroy();
}
