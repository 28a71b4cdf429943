/*
 * Connects a Unity game to the 233 SDKs for login, real-name verification, payment and
 * interstitial, banner and rewarded-video ads, all through static methods and shared static state.
 * appInit must run first, with the Application, so that both SDKs start with the configured app
 * key. unityInit then stores the main Activity that the later calls use, and when SdkUtil.AD_OPEN
 * is false it logs in and goes on to realName. createTask wraps ad requests as DoneCallback tasks,
 * and each show method checks checkAd's limits and updates them when the ad closes. Payment
 * success is reported back to Unity through UnitySendMessage.
 */
package edu.a2233;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import com.meta.android.mpg.account.callback.LoginResultCallback;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.callback.ServerStatusListener;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.account.model.UserInfo;
import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.common.MetaApi;
import com.meta.android.mpg.payment.callback.PayResultCallback;
import com.meta.android.mpg.payment.model.PayInfo;
import com.unity3d.player.UnityPlayer;

import edu.AdTask;
import edu.DoneCallback;
import edu.SdkUtil;

import java.util.HashMap;

public class Comm {

    private static AdTask bannerKb; //banner AD
    private static AdTask interKb; //插页AD
    /**
     * checkAd compares with >, so with 5 a banner is refused only once bannerShowCount reaches 6,
     * that is after six closes.
     */
    private static final int bannerMaxCount = 5; //超过5次停止Banner
    /**
     * Read by VideoAdCallback.onAdReward, so it must hold the task of the video now playing; each
     * showVideo call replaces it.
     */
    static AdTask videoKb;
    /**
     * Stops realName from starting a second query while one is running; it is cleared before each
     * retry and after a result.
     */
    public static boolean isRealNameDoing = false; //为false时执行实名认证

    /**
     * Set only by unityInit; until then the two-argument getResId, alertPrivate, pay and exit have
     * no Activity, and only exit checks for that.
     */
    private static Activity mainActivity;

    // 登录用户信息
    private static String uid_233=null;
    /**
     * Filled together with uid_233 from the login result; payWithSuc only writes the two values to
     * the log.
     */
    private static String sid_233=null;

    // 回调信息
    private static long bannerNextTime = 0; //上次banner+间隔的时间,判断广告是否间隔
    /**
     * Epoch milliseconds before which interstitials are refused; the starting 0 lets the first one
     * through.
     */
    private static long interNextTime=0;
    /**
     * Raised in the banner close callback, not when a banner shows, and never reset in this class.
     */
    private static int bannerShowCount = 0; //banner累计展示次数,不能超过5次
    /**
     * 60,000 ms: the wait after an interstitial or banner closes before checkAd allows the next
     * one of that type.
     */
    private static long adSleepTime = 1 * 60 * 1000;

    // 初始化
    public static final void appInit(Application ctx) {
        // The same configured key starts both the ad SDK and the main SDK; the two init calls are
        // independent and report failure only to the log.
        String appKey = SdkUtil.config.get("a2233_appKey").toString();
        MetaAdApi.get().init(ctx, appKey,
                new InitCallback() {
                    @Override
                    public void onInitSuccess() {
                        SdkUtil.logi("====> a2233 MetaAdApi init OK!");
                    }

                    @Override
                    public void onInitFailed(int code, String msg) {
                        SdkUtil.logi("====> a2233 MetaAdApi onInitFailed!" + code + "," + msg);
                    }
                });
        MetaApi.initMetaSdk(
                ctx,
                appKey,
                new com.meta.android.mpg.initialize.InitCallback() {
                    @Override
                    public void onInitializeSuccess() {
                        SdkUtil.logi("====> a2233 initMetaSdk onInitializeSuccess");
                        // The server-status listener is added only after the main SDK starts
                        // successfully; a stop notice only shows a toast, and the player's
                        // confirmation exits through SdkUtil.exit.
                        MetaApi.addServerStatusListener(new ServerStatusListener() {
                            @Override
                            public void onReceiveServerStop() {
                                SdkUtil.toast("需要停服维护");
                            }
                            @Override
                            public void onConfirmServerStop() {
                                SdkUtil.exit();
                            }
                        });
                    }

                    @Override
                    public void onInitializeFail(int code, String msg) {
                        SdkUtil.logi("====> a2233 initMetaSdk onInitializeFail" + code + "," + msg);
                    }
                });
    }

    /**
     * Uses the Activity stored by unityInit, so unityInit must have run first.
     */
    public static final int getResId(String aName, String aType) {
        return getResId(aName, aType, mainActivity);
    }

    public static final int getResId(String aName, String aType, Activity aActivity) {
        Resources r = aActivity.getResources();
        // Names are resolved under the configured package name rather than the Activity's own;
        // getIdentifier returns 0 when no resource matches.
        String pkgName = SdkUtil.config.get("package").toString();
        return r.getIdentifier(aName, aType, pkgName);
    }

    public static final void alertPrivate() {
        // Passes isCheckPermission false, so accepting here only saves consent and does not go on
        // to permissions or into the game.
        LogoActivity.alertPrivate(mainActivity, false);
    }

    public static final void realName(){
        // The flag is set before the SDK call, so any re-entrant call made while the query is
        // running is dropped.
        if (isRealNameDoing) return;
        isRealNameDoing = true;
        MetaApi.registerRealNameCall(
                false, new RealNameAuthenticationCallback() {
                    @Override
                    public void realNameAuthenticationResult(RealNameResult realNameResult) {
                        SdkUtil.logi("====> realNameResult:" + realNameResult.toString());
                        // Any code other than 200 clears the guard and queries again, so this
                        // repeats until the SDK answers 200.
                        if (realNameResult.getReturnCode() != 200){
                            isRealNameDoing = false;
                            realName();
                            return;
                        }
                        RealNameResult.AuthInfo authInfo = realNameResult.getAuthInfo();
                        // 未实名
                        if (authInfo.getVerifyStatus() == 0) {
                            SdkUtil.logi("====> 未实名,进行实名:" + authInfo.getVerifyStatus());
                            // 发起实名认证请求
                            MetaApi.showMetaRealNameActivity(
                                    mainActivity,
                                    new RealNameAuthenticationCallback() {
                                        @Override
                                        public void realNameAuthenticationResult(RealNameResult realNameResult) {
                                            SdkUtil.logi("====> 实名结果:" + realNameResult.toString());
                                            // Both 200 and 500 count as verified here; any other
                                            // code shows a toast and starts the whole query again
                                            // through realName.
                                            if (realNameResult.getReturnCode() == 200 || realNameResult.getReturnCode() == 500) {
                                                SdkUtil.logi("====> 实名认证成功 !");
                                            } else {
                                                SdkUtil.toast("实名认证失败或未认证!");
                                                isRealNameDoing = false;
                                                realName();
                                            }
                                            isRealNameDoing = false;
                                        }
                                    });
                            // Returns so that the already-verified log below runs only when the
                            // status is not 0.
                            return;
                        }
                        SdkUtil.logi("====> 已实名!");
                        isRealNameDoing = false;
                    }
                });
    }

    public static final boolean isGoMain(){
        return true;
    }

    public static final void unityInit(Activity aActivity) {
        // Stored before login, so the real-name dialog started from the login callback can find
        // the Activity.
        mainActivity = aActivity;
        // Login, and the real-name check that follows it, run only when SdkUtil.AD_OPEN is false.
        if (!SdkUtil.AD_OPEN) {
            MetaApi.login(
                    aActivity,
                    new LoginResultCallback() {
                        @Override
                        public void loginSuccess(UserInfo userInfo) {
                            SdkUtil.logi("====> loginSuccess!" + userInfo.uid + "," + userInfo.userName);
                            uid_233 = userInfo.uid;
                            sid_233 = userInfo.sid;
                            // Real-name checking starts only after a successful login; a failed
                            // login is logged and nothing tries again.
                            realName();
                        }

                        @Override
                        public void loginFail(int i, String s) {
                            SdkUtil.logi("====> loginFail:" + i + "," + s);
                        }
                    });
        }
    }

    public static final void exit() {
        if (mainActivity == null) {
            SdkUtil.loge("[exit]unityInit not finished.");
            return;
        }
        // The Activity is finished before System.exit(0) ends the process.
        mainActivity.finish();
        System.exit(0);
    }

    public static final void pay(String aType, int aPrice, String aName) {
        SdkUtil.logi("===> pay:" + aType + "," + aPrice + "," + aName);

        // The Unity object and method that receive the success message come from the config keys
        // buy_succ_object and buy_succ_fn.
        payWithSuc(aType, aPrice, aName, (String) SdkUtil.config.get("buy_succ_object"), (String) SdkUtil.config.get("buy_succ_fn"));
    }

    public static final void payWithSuc(String aType, int aPrice, String aName, String cbObj, String cbFun) {
        SdkUtil.logi("===> payWithSuc-MetaApi.pay:" + uid_233+","+sid_233+","+aName);
        // The order id is "a233_" followed by the current epoch millisecond count.
        String cpOrderId = "a233_" + System.currentTimeMillis();
        PayInfo.Builder builder = new PayInfo.Builder();
        PayInfo payInfo = builder.setCpOrderId(cpOrderId)   //商户生成的订单号
                .setProductCode(aType)       //当前商品的ID
                .setProductName(aName) //当前商品的名称
                .setPrice(aPrice)       //当前商品的价格
                .setProductCount(1)      //当前商品的数量
                .setCpExtra(Tool.getRandomStr(12))
                .build();

        MetaApi.pay(mainActivity, payInfo, new PayResultCallback() {
            @Override
            public void onPayResult(int resultCode, String resultMsg) {
                // 0 is treated as success and the game gets the product. Every other code shows a
                // failure toast with that code.
                if (resultCode == 0) {
                    SdkUtil.toast("支付成功.");
                    // Sends the product code to the given Unity object and method, so the game can
                    // tell which purchase succeeded; failures send nothing to Unity.
                    UnityPlayer.UnitySendMessage(cbObj, cbFun, aType);
                } else {
                    SdkUtil.toast("支付失败!code=" + resultCode);
                    SdkUtil.loge("====> 支付失败!,code=" + resultCode);
                }
            }
        });
    }

    //region 233广告

    public static final void initAD(String adsType) {
    }

    public static void onShowKds(String adsType, int kdId, String onShowFunc, final String jsId) {

    }

    public static final void closeBanner() {

    }

    /**
     * Returns false while an ad type is in its cool-down, or for banners past the show limit; any
     * other type, video included, always passes.
     */
    private static boolean checkAd(String type){

        // Any nonzero SdkUtil.skipAdCheck skips both the interval check and the count check.
        if (SdkUtil.skipAdCheck !=0){
            return true;
        }

        if (type.equals("banner")){
            // Example: a banner closed at time T sets bannerNextTime to T + 60,000, so requests
            // before T plus 60 seconds are refused.
            if (bannerNextTime > System.currentTimeMillis() ){
                SdkUtil.loge("==== banner未到间隔时间");
                return false;
            }
            if (bannerShowCount > bannerMaxCount){
                SdkUtil.loge("==== banner超过次数上限:"+bannerMaxCount);
                return false;
            }
        }else if (type.equals("interstitial")){
            if (interNextTime > System.currentTimeMillis() ){
                SdkUtil.loge("==== inter未到间隔时间");
                return false;
            }
        }
        return true;
    }

    /**
     * 根据kType创建对应广告的展示任务(video/interstitial/banner)
     */
    public static final DoneCallback createTask(String kType, final AdTask kb, HashMap param) {
        // Only builds the task; the ad shows when the caller invokes callback. An unknown kType is
        // logged and null is returned, so callers must handle null.
        DoneCallback task = null;
        if (kType.equals("video")) {
            task = new DoneCallback() {
                @Override
                public void callback() {
                    Comm.showVideo(kb);
                }
            };
        } else if (kType.equals("interstitial")) {
            task = new DoneCallback() {
                @Override
                public void callback() {
                    Comm.showInter(kb);
                }
            };
        } else if (kType.equals("banner")) {
            task = new DoneCallback() {
                @Override
                public void callback() {
                    Comm.showBanner(kb);
                }
            };
        } else {
            SdkUtil.loge("===> [ERR!!!!!!]kdInitsPara ERROR!");
        }

        return task;
    }

    public static final void showInter(AdTask kb) {
        // When isInSupportVersion(3) is false the request is dropped before interKb or the timers
        // are touched.
        if(!MetaAdApi.get().isInSupportVersion(3)){
            SdkUtil.logi("====> showInter 此233乐园版本不支持");
            return;
        }
        // Stored before checkAd, so a refused request still replaces the stored task.
        interKb=kb;
        if (!checkAd("interstitial")) return;

        // The placement id is parsed from config a2233_inter_id; a non-numeric value throws
        // NumberFormatException.
        MetaAdApi.get().showInterstitialAd(Integer.parseInt(SdkUtil.config.get("a2233_inter_id").toString()), new IAdCallback() {
            @Override
            public void onAdShow() {
                SdkUtil.logi("====> inter onAdShow");
            }

            @Override
            public void onAdShowFailed(int code, String msg) {
                SdkUtil.logi("====> inter onAdShowFailed"+code+","+msg);
            }

            @Override
            public void onAdClick() {
                SdkUtil.logi("====> inter onAdClick");
            }

            @Override
            public void onAdClose() {
                SdkUtil.logi("====> inter onAdClose");
                // The cool-down starts when the ad closes, not when it shows; a failed show leaves
                // interNextTime as it was, so the next request is allowed at once.
                interNextTime = adSleepTime + System.currentTimeMillis();
            }
        });
    }

    public static final void showBanner(AdTask kb) {
        bannerKb = kb;
        SdkUtil.logi("====> showBanner:" +bannerShowCount);
        if (!checkAd("banner")) return;

        MetaAdApi.get().showBannerAd(Integer.parseInt(SdkUtil.config.get("a2233_banner_id").toString()), new IAdCallback() {
            @Override
            public void onAdShow() {
                SdkUtil.logi("====> banner onAdShow");
            }

            @Override
            public void onAdShowFailed(int code, String msg) {
                SdkUtil.logi("====> banner onAdShowFailed"+code+","+msg);
            }

            @Override
            public void onAdClick() {
                SdkUtil.logi("====> banner onAdClick");
            }

            @Override
            public void onAdClose() {
                SdkUtil.logi("====> banner onAdClose:" +bannerShowCount);
                // Counted on close, so a banner that fails to show or is never closed does not
                // count toward bannerMaxCount.
                bannerShowCount ++;
                bannerNextTime = adSleepTime + System.currentTimeMillis();
            }
        });

    }

    // endregion

    //region 233乐园生命周期
    public  static final void onResume(Activity aActivity){

    }

    public  static final void onPause(Activity aActivity){

    }

    public static final void onDestroy(Activity activity) {

    }

    public static final void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static final void onStop(){

    }

    public static final void onStart(){

    }


    // endregion

    // 视频回调
    public static final void showVideo(AdTask kb) {
        // Must be set before showVideoAd, because the shared VideoAdCallback reads Comm.videoKb
        // when the reward arrives; video has no interval check.
        videoKb = kb;
        MetaAdApi.get().showVideoAd(Integer.parseInt(SdkUtil.config.get("a2233_video_id").toString()), new VideoAdCallback());
    }

}
