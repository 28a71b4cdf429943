/*
 * Starts a separate activity that draws a message and two buttons, and reports the tapped button
 * through one static listener. The show methods store the listener, then start the activity with
 * the dialog type as an extra. onCreate picks the text and the second button from that type. Each
 * button finishes the activity, then calls the listener with its type, its result and step 0.
 */
package com.meta.android.mpg.account.internal.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceUtil;

/**
 * The SDK's two-button prompts over the game: the visitor's logout dialog (type 11: 退出 = 1,
 * 注销 = 2) and the real-name tip (type 4: 退出 = 1, 实名认证 = 2).
 */
public class MgsDialogActivity extends Activity {

    private static final String EXTRA_TYPE = "dialog_type";
    /**
     * Static and shared by all instances: each show call replaces it, so a click always reports to
     * the listener of the latest show.
     */
    private static DialogResultListener listener;

    public static void showLogoutDialog(Activity activity, DialogResultListener resultListener) {
        show(activity, 11, resultListener);
    }

    public static void showRealNameTipDialog(Activity activity, DialogResultListener resultListener) {
        show(activity, 4, resultListener);
    }

    private static void show(Activity activity, int type, DialogResultListener resultListener) {
        listener = resultListener;
        activity.startActivity(new Intent(activity, MgsDialogActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside does nothing, so only a button or the back key closes it, and back
        // reports nothing to the listener.
        setFinishOnTouchOutside(false);
        // A missing extra gives 0, which is not 11, so it shows the real-name text and button.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        boolean logout = type == 11;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(ResourceUtil.getString(this, logout ? "mpg_logout_tip" : "mpg_real_name_tip"));
        layout.addView(message);
        addButton(layout, type, "mpg_quit", 1);
        addButton(layout, type, logout ? "mpg_logout" : "mpg_real_name", 2);
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, final int type, String text, final int result) {
        Button button = new Button(this);
        button.setText(ResourceUtil.getString(this, text));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity closes even when no listener is set.
                finish();
                if (listener != null) {
                    listener.onDialogResult(type, result, 0);
                }
            }
        });
        layout.addView(button);
    }
}
