/*
 * Shows a dialog and reports whether show() succeeded, swallowing any exception it throws.
 */
package com.zenlanor.security.push;

import android.app.Dialog;

public class UIUtil {

    public static boolean showDialogSafe(Dialog dialog) {
        boolean result = false;
        try {
            dialog.show();
            result = true;
        } catch (Exception e) {
        }
        return result ;
    }

}
