package com.lanvavik.theme.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while work runs in the background.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Takes a string resource id. getText keeps any styled text.
     */
    public void setMessage(int resId) {
        setMessage(getContext().getText(resId));
    }
}
