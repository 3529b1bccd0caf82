package com.lanvavik.theme.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class DialogHelper {

    /**
     * Shows the dialog only when it is not already showing and its Activity is not finishing. Null
     * is ignored, and any Throwable is swallowed.
     */
    public static void showDialogSafely(Dialog dialog) {
        try {
            if (dialog == null) {
                return;
            }
            final Context context = dialog.getContext();
            // Showing a dialog over a finishing Activity can throw a window token error, so it is
            // skipped here.
            if (context != null && context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Dismisses the dialog when it is showing, also while its Activity is finishing. Null is
     * ignored, and any Throwable is swallowed.
     */
    public static void dismissDialogSafely(Dialog dialog) {
        try {
            if (dialog == null) {
                return;
            }

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable t) {
        }
    }
}
