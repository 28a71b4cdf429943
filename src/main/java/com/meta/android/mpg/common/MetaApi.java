/*
 * Public entry points that wire the game to the SDK's internals. initMetaSdk must run first: it
 * sets up the context, activity tracking and config that the login, real-name and pay requests
 * need. login runs a fixed three-step task chain, while the real-name, server-status and pay
 * methods pass straight through to their managers.
 */
package com.meta.android.mpg.common;

import android.app.Activity;
import android.app.Application;

import com.meta.android.mpg.account.callback.AccountLoginCallback;
import com.meta.android.mpg.account.callback.LoginResultCallback;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.callback.ServerStatusListener;
import com.meta.android.mpg.account.internal.ui.login.flow.AutoLoginTask;
import com.meta.android.mpg.account.internal.ui.login.flow.BaseLoginTask;
import com.meta.android.mpg.account.internal.ui.login.flow.MaintenanceLoginTask;
import com.meta.android.mpg.account.internal.ui.login.flow.RealNameLoginTask;
import com.meta.android.mpg.account.internal.ui.maintenance.MaintenanceManager;
import com.meta.android.mpg.account.internal.ui.realname.RealNameManager;
import com.meta.android.mpg.account.model.UserInfo;
import com.meta.android.mpg.common.config.SdkConfig;
import com.meta.android.mpg.common.context.SdkContext;
import com.meta.android.mpg.common.lifecycle.ActivityLifecycleManager;
import com.meta.android.mpg.common.util.ParamUtil;
import com.meta.android.mpg.foundation.internal.state.LoginFlowState;
import com.meta.android.mpg.foundation.internal.state.MetaAppState;
import com.meta.android.mpg.foundation.net.HttpRequest;
import com.meta.android.mpg.foundation.net.RequestCallback;
import com.meta.android.mpg.initialize.InitCallback;
import com.meta.android.mpg.payment.callback.PayResultCallback;
import com.meta.android.mpg.payment.internal.pay.PayFlowController;
import com.meta.android.mpg.payment.model.PayInfo;

import java.util.Map;

/**
 * The SDK's face for the game.
 */
public final class MetaApi {

    /**
     * The server checks the app key and answers the login flow's settings.
     */
    public static void initMetaSdk(Application application, String appKey, final InitCallback callback) {
        // SdkConfig must be initialised before the post below builds its parameters from it.
        SdkContext.getInstance().init(application);
        ActivityLifecycleManager.getInstance().init(application);
        SdkConfig.getInstance().init(application, appKey);
        HttpRequest.post("/init", ParamUtil.buildParams(SdkConfig.getInstance().getGameInfo()), Map.class, new RequestCallback<Map>() {
            @Override
            public void onSuccess(Map data) {
                // returnCode is read as any Number, so both an integer and a floating value from
                // the parser work.
                int code = ((Number) data.get("returnCode")).intValue();
                if (code != 200) {
                    callback.onInitializeFail(code, (String) data.get("returnMsg"));
                    return;
                }
                // Boolean.TRUE.equals makes a missing or non-boolean flag false. Example:
                // {returnCode: 200, loginFlow: true} gives update(true, false) and silent false.
                LoginFlowState.getInstance().update(Boolean.TRUE.equals(data.get("loginFlow")), Boolean.TRUE.equals(data.get("skipCheck")));
                MetaAppState.getInstance().setSilent(Boolean.TRUE.equals(data.get("silent")));
                callback.onInitializeSuccess();
            }

            @Override
            public void onFail(String reason) {
                // -1 marks a request failure, as opposed to a server code.
                callback.onInitializeFail(-1, reason);
            }
        });
    }

    public static void addServerStatusListener(ServerStatusListener listener) {
        MaintenanceManager.getInstance().addServerStatusListener(listener);
    }

    /**
     * Runs AutoLoginTask, MaintenanceLoginTask and RealNameLoginTask in turn; each passed step
     * starts the next.
     */
    public static void login(Activity activity, final LoginResultCallback callback) {
        // The array order is the order of steps; a new chain and driver are built for each login
        // call.
        final BaseLoginTask[] chain = {new AutoLoginTask(activity), new MaintenanceLoginTask(activity), new RealNameLoginTask(activity)};
        BaseLoginTask.TaskResultCallback driver = new BaseLoginTask.TaskResultCallback() {
            // Starts at 1 because chain[0] is started directly below. Trace: step 0 passes,
            // chain[1] runs and next becomes 2; step 1 passes, chain[2] runs and next becomes 3.
            private int next = 1;

            @Override
            public void onTaskPassed(AccountLoginCallback loginCallback) {
                BaseLoginTask task = chain[next++];
                // Each step gets the driver before it runs, so its proceed can reach the next one.
                task.setResultCallback(this);
                task.callLogin(loginCallback);
            }
        };
        chain[0].setResultCallback(driver);
        // This one callback travels through every step, so whichever step ends the login reports
        // here.
        chain[0].callLogin(new AccountLoginCallback() {
            @Override
            public void loginSuccess(String uuid, String sessionId, String userName, String userIcon) {
                // The icon is dropped; UserInfo holds only id, session and name.
                callback.loginSuccess(new UserInfo(uuid, sessionId, userName));
            }

            @Override
            public void loginFail(int code, String msg) {
                callback.loginFail(code, msg);
            }
        });
    }

    public static void registerRealNameCall(boolean showTip, RealNameAuthenticationCallback callback) {
        RealNameManager.getInstance().queryRealName(showTip, callback);
    }

    public static void showMetaRealNameActivity(Activity activity, RealNameAuthenticationCallback callback) {
        // Not cancelable, so the form closes only through a submit with both fields filled.
        RealNameManager.getInstance().startRealNameAuth(activity, false, callback);
    }

    public static void pay(Activity activity, PayInfo payInfo, PayResultCallback callback) {
        PayFlowController.getInstance().pay(activity, payInfo, callback);
    }
}
