/*
 * Builds a full-width dialog anchored to the bottom of the window, with an icon, title,
 * description, a close button and one or two action buttons. All of these are looked up by name
 * through ResourceHelper. The constructor fills the views and wires every button to onClick.
 * onClick dismisses the dialog, and for an action button it first passes the clicked view id to
 * the registered OnButtonClickListener.
 */
package com.lanvavik.theme.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavik.theme.util.DialogHelper;
import com.lanvavik.theme.util.ResourceHelper;

/**
 * 从屏幕底部弹出或收起的对话框
 */
public class GrowFromBottomDialog extends Dialog implements View.OnClickListener {

    private ResourceHelper resHelper;
    private OnButtonClickListener listener;

    public GrowFromBottomDialog(Context context, int iconRes, int titleRes, int descriptionRes,
            int leftResId, int rightResId) {
        // The dialog style is resolved by name before super runs, because the theme can only be
        // given to the Dialog constructor.
        super(context, ResourceHelper.getInstance(context).getStyleId("dialog"));
        resHelper = ResourceHelper.getInstance(context);

        setContentView(resHelper.getLayoutId("grow_from_bottom_dialog"));
        getWindow().setWindowAnimations(resHelper.getStyleId("dialog_translate_anim"));
        // Gravity.BOTTOM with a MATCH_PARENT width pins the window to the bottom edge across the
        // full width, and its height follows the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(resHelper.getIdId("btn_close")).setOnClickListener(this);
        TextView leftBtn = (TextView) findViewById(resHelper.getIdId("btn_left"));
        leftBtn.setText(leftResId);
        leftBtn.setOnClickListener(this);
        // A right label of 0 or less leaves btn_right as the layout declares it, with no text and
        // no click listener, so only btn_left can reach the listener.
        if (rightResId > 0) {
            TextView rightBtn = (TextView) findViewById(resHelper.getIdId("btn_right"));
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightResId);
            rightBtn.setOnClickListener(this);
        }

        ((ImageView) findViewById(resHelper.getIdId("icon"))).setImageResource(iconRes);
        ((TextView) findViewById(resHelper.getIdId("title"))).setText(titleRes);
        ((TextView) findViewById(resHelper.getIdId("content"))).setText(descriptionRes);
    }

    /**
     * Only one listener is held and a later call replaces it; with null, action buttons just
     * dismiss.
     */
    public void setOnButtonClickListener(OnButtonClickListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button dismisses without notifying the listener.
        if (id == resHelper.getIdId("btn_close")) {
            DialogHelper.dismissDialogSafely(this);
        } else if (id == resHelper.getIdId("btn_left")
                || id == resHelper.getIdId("btn_right")) {
            if (listener != null) {
                // The listener runs before dismissal and gets the view id, which callers compare
                // with btn_left or btn_right.
                listener.onButtonClick(v.getId());
            }
            DialogHelper.dismissDialogSafely(this);
        }
    }

    public interface OnButtonClickListener {

        void onButtonClick(int buttonId);
    }
}
