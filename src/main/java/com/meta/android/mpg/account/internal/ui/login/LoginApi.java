/*
 * Thin wrappers that post the login flow's requests and parse each reply into its bean, or into a
 * raw Map for auto login.
 */
package com.meta.android.mpg.account.internal.ui.login;

import com.meta.android.mpg.account.bean.ControllerBean;
import com.meta.android.mpg.account.bean.MaintainBean;
import com.meta.android.mpg.account.bean.VisitorBean;
import com.meta.android.mpg.common.config.SdkConfig;
import com.meta.android.mpg.common.util.ParamUtil;
import com.meta.android.mpg.foundation.net.HttpRequest;
import com.meta.android.mpg.foundation.net.RequestCallback;

import java.util.Map;

/**
 * The login flow's requests; each carries the game's info and the stored user.
 */
public final class LoginApi {

    /**
     * Built fresh on each call from SdkConfig's game info, so SdkConfig.init must have run, or
     * appKey and packageName are null.
     */
    private static Map<String, String> params() {
        return ParamUtil.buildParams(SdkConfig.getInstance().getGameInfo());
    }

    public static void autoLogin(RequestCallback<Map> callback) {
        HttpRequest.post("/login/auto", params(), Map.class, callback);
    }

    public static void checkMaintenance(RequestCallback<MaintainBean> callback) {
        HttpRequest.post("/login/maintain", params(), MaintainBean.class, callback);
    }

    public static void checkUserState(RequestCallback<VisitorBean> callback) {
        HttpRequest.post("/user/state", params(), VisitorBean.class, callback);
    }

    /**
     * Unlike the others, this one posts the caller's map as given, without adding the game info.
     */
    public static void getLoginController(Map<String, String> params, RequestCallback<ControllerBean> callback) {
        HttpRequest.post("/login/controller", params, ControllerBean.class, callback);
    }
}
