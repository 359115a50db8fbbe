/*
 * A dialog without a title whose content comes from the dialog_custom layout; its onClick is wired
 * only to the OK button, which dismisses it.
 */
package com.smart.iosdialer.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.smart.iosdialer.R;

/**
 * Card dialog with the news about the themes, opened from the settings.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    public CustomDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        findViewById(R.id.btnCustomDialogOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
