// Stand-in for the Mobvista SDK (com.mobvista.msdk.out), which no package registry serves;
// written from the app's calls only.
package com.mobvista.msdk.out;

/**
 * Handle on native ad loading. The stand-in loads nothing, so there is nothing to release.
 */
public class MvNativeHandler {

    public void release() {
    }
}
