/*
 * Runs the login gate that either lets a player in directly or first requires an account check and
 * real-name verification. callLogin stores the AccountLoginCallback and starts
 * checkLoginController. From there each server answer or dialog choice leads either to the next
 * check or to notifyResult, which feeds one LoginResultCallback a pass flag and a step code. That
 * callback turns a pass into loginSuccess with UserManager's stored user, and steps 1, 2 and 3
 * into loginFail codes 17, 20 and 19. Account watching is switched off while the user changes
 * account and switched back on whenever the result callback runs.
 */
package com.meta.android.mpg.account.internal.ui.login.flow;

import android.app.Activity;

import com.meta.android.mpg.account.bean.ControllerBean;
import com.meta.android.mpg.account.bean.VisitorBean;
import com.meta.android.mpg.account.callback.AccountLoginCallback;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.internal.ui.dialog.DialogResultListener;
import com.meta.android.mpg.account.internal.ui.dialog.MgsDialogActivity;
import com.meta.android.mpg.account.internal.ui.login.AccountWatcher;
import com.meta.android.mpg.account.internal.ui.login.LoginApi;
import com.meta.android.mpg.account.internal.ui.realname.RealNameManager;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.common.config.SdkConfig;
import com.meta.android.mpg.common.lifecycle.ActivityCallback;
import com.meta.android.mpg.common.lifecycle.ActivityLifecycleManager;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.common.util.ParamUtil;
import com.meta.android.mpg.common.util.ToastUtil;
import com.meta.android.mpg.core.internal.user.UserManager;
import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.internal.state.LoginFlowState;
import com.meta.android.mpg.foundation.internal.state.MetaAppState;
import com.meta.android.mpg.foundation.net.RequestCallback;

public class RealNameLoginTask extends BaseLoginTask {

    static final String TAG = "RealNameTask";

    /**
     * 100 means the account-switch listener is armed and LoginResumeWatcher should start the login
     * on the next resume; -1 means nothing is pending.
     */
    int pendingAction = -1;
    LoginResultCallback resultCallback;
    /**
     * Set by callLogin; both notify methods check it for null and do nothing without it.
     */
    AccountLoginCallback loginCallback;
    /**
     * Kept so that LoginResumeWatcher can unregister itself after it starts the login.
     */
    ActivityCallback resumeListener;


    public RealNameLoginTask(Activity activity) {
        super(activity);
    }

    /**
     * Only dialog type 11 is handled. Result 1 (quit) shows the quit toast and fails with step 2,
     * but only while LoginFlowState is enabled. Result 2 arms the account-switch listener. Any
     * other result reports nothing.
     */
    private void showLogoutDialog(final LoginResultCallback resultCallback) {
        MgsDialogActivity.showLogoutDialog(this.activity, new DialogResultListener() {
            @Override
            public void onDialogResult(int dialogType, int result, int step) {
                if (dialogType != 11) {
                    return;
                }

                if (result == 1) { //退出
                    if (LoginFlowState.getInstance().isEnabled()) {
                        showQuitPrompt();
                        notifyResult(resultCallback, false, 2);
                    }
                } else if (result == 2) { //注销
                    startLogoutListener(resultCallback);
                }
            }
        });
    }

    private void notifyLoginFail(int returnCode, String desc) {
        if(loginCallback != null) {
            Logger.d("callLoginFail", returnCode, desc);
            loginCallback.loginFail(returnCode, desc);
        }
    }

    /**
     * Queries the real-name status with the flag set to false. A passed status ends the flow as a
     * pass with step 0; otherwise the user sees the tip dialog.
     */
    private void checkRealName(final LoginResultCallback resultCallback) {
        Logger.d(TAG, "login checkRealName");
        RealNameManager.getInstance()
                .queryRealName(false, new RealNameAuthenticationCallback() {
                    @Override
                    public void realNameAuthenticationResult(RealNameResult result) {
                        Logger.d(TAG, "login is RealName");

                        if (RealNameManager.getInstance().isRealNamePassed(result)) {
                            //已实名
                            notifyResult(resultCallback, true, 0);
                        } else {
                            //未实名
                            Logger.d(TAG, "login not RealName");
                            showRealNameTip(resultCallback);
                        }
                    }
                });
    }

    /**
     * Step 0 goes with a pass; 1 means a request failed, 2 means a different account login is
     * needed, and 3 means real-name verification was not completed, as callLogin maps them.
     */
    final void notifyResult(LoginResultCallback resultCallback, boolean pass, int currentStep) {
        if (resultCallback != null) {
            resultCallback.onResult(pass, currentStep);
        }
    }

    private void registerResumeListener(final LoginResultCallback resultCallback) {
        resumeListener = new LoginResumeWatcher(this, resultCallback);
        ActivityLifecycleManager.getInstance().register(resumeListener);
    }

    /**
     * No toast is shown while MetaAppState reports silent mode.
     */
    private void showQuitPrompt() {
        if (!MetaAppState.getInstance().isSilent()) {
            ToastUtil.show(this.activity, ResourceUtil.getString(this.activity, "mpg_quit_by_float_view"));
        }
    }

    /**
     * Return codes 200 and 500 both count as passed. Any other code fails with step 3; for
     * example, 401 becomes loginFail 19 "need real name".
     */
    private void openRealNameUi(final LoginResultCallback resultCallback) {
        Logger.d(TAG, "打开实名认证界面");
        RealNameManager.getInstance().startRealNameAuth(this.activity,
                false, new RealNameAuthenticationCallback() {
            @Override
            public void realNameAuthenticationResult(RealNameResult result) {
                Logger.d(TAG, "实名认证完成");
                //实名认证完成
                if (result.getReturnCode() == 200 || result.getReturnCode() == 500) {
                    //验证通过
                    notifyResult(resultCallback, true, 0);
                } else {
                    //验证不通过
                    notifyResult(resultCallback, false, 3);
                }
            }
        });
    }

    /**
     * If the flow is disabled or the user is not logged in, the method returns without reporting a
     * result (the second case shows a toast first). Listening is switched off before pendingAction
     * is set to 100 and the watcher is registered, so the account change that follows is not
     * picked up by AccountWatcher.
     */
    private void startLogoutListener(final LoginResultCallback resultCallback) {
        if (!LoginFlowState.getInstance().isEnabled()) {
            return;
        }

        if (!MetaAppState.getInstance().isMetaAppLoggedIn()) {
            ToastUtil.show(this.activity, ResourceUtil.getString(this.activity, "mpg_need_login_meta"));
            return;
        }

        Logger.i(TAG + " 开始取消账号监听");
        AccountWatcher.getInstance().setListening(false);
        this.pendingAction = 100;
        registerResumeListener(resultCallback);
    }

    /**
     * Reports whatever user UserManager currently holds, so a user must already have been saved,
     * as AutoLoginTask.saveLoginInfo does.
     */
    private void notifyDirectLoginSuccess() {
        if(loginCallback != null) {
            Logger.d("directToLoginSuccess");
            loginCallback.loginSuccess(UserManager.getInstance().getUuid(), UserManager.getInstance().getSessionId(), UserManager.getInstance().getUserName(), UserManager.getInstance().getUserIcon());
        }
    }

    /**
     * A bean that is successful and has isData false moves on to the real-name check. A null bean,
     * an unsuccessful one or one with isData true opens the quit/switch dialog. A failed request
     * gives step 1. LoginResumeWatcher also calls this after a switched-account login.
     */
    void checkUserState(final LoginResultCallback resultCallback) {
        Logger.d(TAG, "login checkUserState");

        LoginApi.checkUserState(new RequestCallback<VisitorBean>() {
            @Override
            public void onSuccess(VisitorBean bean) {

                if (bean != null && bean.isSuccess() && !bean.isData()) {
                    //判断实名
                    checkRealName(resultCallback);
                } else {
                    //弹窗提示 退出/注销
                    showLogoutDialog(resultCallback);
                }
            }

            @Override
            public void onFail(String reason) {
                //请求失败
                notifyResult(resultCallback, false, 1);
            }
        });
    }

    /**
     * Only dialog type 4 is handled. Result 1 quits with step 3 while LoginFlowState is enabled,
     * and result 2 opens real-name verification.
     */
    private void showRealNameTip(final LoginResultCallback resultCallback) {
        MgsDialogActivity.showRealNameTipDialog(this.activity, new DialogResultListener() {
            @Override
            public void onDialogResult(int dialogType, int result, int step) {
                if (dialogType != 4) {
                    return;
                }

                //未实名提示弹窗结果
                Logger.d(TAG, "realname tip click result");

                if (result == 1) {
                    //退出
                    if (LoginFlowState.getInstance().isEnabled()) {
                        showQuitPrompt();
                        //未实名
                        notifyResult(resultCallback, false, 3);
                    }
                } else if (result == 2) {
                    //开始实名认证
                    openRealNameUi(resultCallback);
                }
            }
        });
    }

    /**
     * First stage of the gate. If LoginFlowState says to skip, the flow passes at once with step
     * 0. Otherwise the game info is sent to the server, and only a controller that needs real-name
     * verification leads on to checkUserState.
     */
    private void checkLoginController(final LoginResultCallback resultCallback) {
        Logger.d(TAG, "loginController");

        if (LoginFlowState.getInstance().shouldSkipCheck()) {
            notifyResult(resultCallback, true, 0);
            return;
        }

        LoginApi.getLoginController(ParamUtil.buildParams(SdkConfig.getInstance().getGameInfo()), new RequestCallback<ControllerBean>() {
            @Override
            public void onSuccess(ControllerBean bean) {
                if (bean != null && bean.isNeedRealName()) {
                    //需要实名认证
                    checkUserState(resultCallback);

                } else {
                    //直接进入
                    notifyDirectLoginSuccess();
                }

            }

            @Override
            public void onFail(String reason) {
                //请求失败
                Logger.d(TAG, "loginController onFail");

                notifyResult(resultCallback, false, 1);
            }
        });
    }

    /**
     * Example: if the user picks quit in the logout dialog, the flow reports step 2, and this
     * callback calls loginFail(20, "need login metaApp").
     */
    @Override
    public void callLogin(AccountLoginCallback loginCallback) {
        Logger.d(TAG, "执行RealNameAuthenticationTaskHandler流程....");
        this.loginCallback = loginCallback;
        checkLoginController(new LoginResultCallback() {
                                                   public void onResult(boolean result, int type) {
                                                       if(result) {
                                                           RealNameLoginTask.this.notifyDirectLoginSuccess();
                                                       } else {
                                                           int loginRet;
                                                           String desc;
                                                           switch (type) {
                                                               // default shares the case 3 branch, so any unlisted
                                                               // step code also becomes 19 "need real name".
                                                               default:
                                                               case 3:
                                                                   loginRet = 19;
                                                                   desc = "need real name";
                                                                   break;
                                                               case 2:
                                                                   loginRet = 20;
                                                                   desc = "need login metaApp";
                                                                   break;
                                                               case 1:
                                                                   loginRet = 17;
                                                                   desc = "login fail request fail";
                                                           }

                                                           notifyLoginFail(loginRet, desc);
                                                       }

                                                       // Runs after both pass and fail, turning watching
                                                       // back on after startLogoutListener switched it off.
                                                       Logger.i(TAG + " 开始恢复账号监听");
                                                       AccountWatcher.getInstance().setListening(true);
                                                   }
                                               }
        );
    }


    /**
     * pass is true only with step 0; when pass is false, the step tells callLogin which failure
     * code to report.
     */
    public interface LoginResultCallback {
        void onResult(boolean pass, int currentStep);
    }
}
