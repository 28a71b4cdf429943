/*
 * Talks to the server about the user's real-name status and shows the verification form. Both the
 * query and the form's submit post the game info and hand the reply to the caller through answer.
 * answer also turns a request failure into a result, so the callback gets a RealNameResult either
 * way. isRealNamePassed then decides whether that result counts as verified.
 */
package com.meta.android.mpg.account.internal.ui.realname;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.common.config.SdkConfig;
import com.meta.android.mpg.common.util.ParamUtil;
import com.meta.android.mpg.common.util.ToastUtil;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.net.HttpRequest;
import com.meta.android.mpg.foundation.net.RequestCallback;

import java.util.Map;

/**
 * The user's real-name state on the server, and the form that verifies it.
 */
public final class RealNameManager {

    public static RealNameManager getInstance() {
        return InstanceHolder.instance;
    }

    private RealNameManager() {
    }

    public void queryRealName(boolean showTip, RealNameAuthenticationCallback callback) {
        // Posts only the game info; the reply goes to the callback as parsed.
        HttpRequest.post("/realname/query", ParamUtil.buildParams(SdkConfig.getInstance().getGameInfo()),
                RealNameResult.class, answer(callback));
    }

    /**
     * Example: a request failure gives code 0 and no authInfo, so false; code 200 with
     * verifyStatus 0 is also false.
     */
    public boolean isRealNamePassed(RealNameResult result) {
        return result != null && result.getReturnCode() == 200 && result.getAuthInfo() != null
                && result.getAuthInfo().getVerifyStatus() == 1;
    }

    /**
     * The form: real name and ID number. An empty field is refused before anything is sent.
     */
    public void startRealNameAuth(final Activity activity, boolean cancelable, final RealNameAuthenticationCallback callback) {
        final EditText realName = new EditText(activity);
        realName.setHint(ResourceUtil.getString(activity, "mpg_real_name_hint"));
        final EditText idCard = new EditText(activity);
        idCard.setHint(ResourceUtil.getString(activity, "mpg_id_card_hint"));
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(realName);
        form.addView(idCard);
        // With cancelable true, back closes the form and the callback is never called. The
        // positive button gets no listener here because its click handler is replaced after show,
        // so a tap does not auto-dismiss the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(ResourceUtil.getString(activity, "mpg_real_name"))
                .setView(form)
                .setCancelable(cancelable)
                .setPositiveButton(ResourceUtil.getString(activity, "mpg_submit"), null)
                .show();
        // getButton only returns the button once the dialog is shown, so this must follow show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty.
                String name = realName.getText().toString().trim();
                String number = idCard.getText().toString().trim();
                if (name.isEmpty() || number.isEmpty()) {
                    ToastUtil.show(activity, ResourceUtil.getString(activity, "mpg_real_name_empty"));
                    return;
                }
                // Dismissed before the request, so the form is gone whatever the server answers,
                // and a rejected submit does not bring it back.
                dialog.dismiss();
                Map<String, String> params = ParamUtil.buildParams(SdkConfig.getInstance().getGameInfo());
                params.put("realName", name);
                params.put("idCard", number);
                HttpRequest.post("/realname/submit", params, RealNameResult.class, answer(callback));
            }
        });
    }

    private RequestCallback<RealNameResult> answer(final RealNameAuthenticationCallback callback) {
        return new RequestCallback<RealNameResult>() {
            @Override
            public void onSuccess(RealNameResult result) {
                callback.realNameAuthenticationResult(result);
            }

            @Override
            public void onFail(String reason) {
                // Code 0 marks a local failure, with the failure reason as the message and no
                // authInfo.
                callback.realNameAuthenticationResult(new RealNameResult(0, reason));
            }
        };
    }

    private static class InstanceHolder {
        private static final RealNameManager instance = new RealNameManager();
    }
}
