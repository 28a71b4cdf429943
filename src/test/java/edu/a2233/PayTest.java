/*
 * Exercises Comm.pay and PayInMetaAppController against the MetaApp and the platform server that
 * StandInApplication starts. It covers a payment inside the MetaApp decided by metaApp.payAnswer,
 * a web payment through a hidden WebView when the MetaApp is logged out, the order query's
 * retries, and the controller's timeout. Every test begins with login, which resets singleton
 * state an earlier test left, signs in and waits for the SDK's last login log. Results are read
 * from toasts, the server's request counts and events, and the Unity log tag.
 */
package edu.a2233;

import static edu.a2233.StandInApplication.metaApp;
import static edu.a2233.StandInApplication.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.meta.android.mpg.foundation.internal.state.MetaAppState;
import com.meta.android.mpg.payment.callback.PayCallback;
import com.meta.android.mpg.payment.callback.PayParams;
import com.meta.android.mpg.payment.internal.pay.PayInMetaAppController;
import com.meta.android.mpg.payment.internal.pay.web.WebPayPresenter;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private UnityPlayerActivity game;

    @Before
    public void login() throws Exception {
        // the controller stays registered with an earlier test's Application
        Field registered = PayInMetaAppController.class.getDeclaredField("registered");
        // The field is private, so reflection is the only way to reset it on the shared singleton.
        registered.setAccessible(true);
        registered.set(PayInMetaAppController.getInstance(), false);
        Comm.isRealNameDoing = false; // a form that an earlier test left open
        metaApp.signIn("玩家一");
        server.needRealName = false;
        game = Wait.game();
        Comm.unityInit(game);
        Wait.forLog("====> 未实名,进行实名"); // after the login, nothing more on the way
    }

    /** The hidden web page goes on to the WeChat app. */
    private WebView leaveForWeixin(String orderId) throws Exception {
        // webView is a private field of the WebPayPresenter singleton, so it is read by
        // reflection.
        Field field = WebPayPresenter.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView web = (WebView) field.get(WebPayPresenter.getInstance());
        // This stands for a tap on the link in the server's /pay/web page. The client must hand
        // the weixin URL to another app through an ACTION_VIEW intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?orderId=" + orderId);
        Intent weixin = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        return web;
    }

    @Test
    public void inTheMetaAppPaidOrCancelled() {
        metaApp.payAnswer = "paid";
        Comm.pay("gem", 600, "宝石");
        Wait.until(() -> "支付成功.".equals(ShadowToast.getTextOfLatestToast()));
        // Events arrive through the server's /event handler on its own thread, so they are polled
        // rather than asserted once.
        Wait.until(() -> server.events.containsAll(List.of("pay_fill", "pay_success")));
        Wait.forLog("UnitySendMessage GameManager.OnBuySuccess(gem)");

        metaApp.payAnswer = "cancel";
        Comm.pay("gem", 600, "宝石");
        Wait.until(() -> "支付失败!code=10".equals(ShadowToast.getTextOfLatestToast()));
        // There is still one Unity message, so the cancelled payment sent no second OnBuySuccess.
        assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
    }

    @Test
    public void onTheWebWhenTheMetaAppDidNotLogIn() throws Exception {
        // With the MetaApp logged out the payment takes the web path. The order request then lacks
        // metaApp=true, so the server adds payUrl and refer to its answer.
        MetaAppState.getInstance().setMetaAppLoggedIn(false);
        Comm.pay("gem", 600, "宝石");
        Wait.forLog("PayFlow order");
        // Each test's Application starts a server with empty state, so its first order is numbered
        // order1.
        WebView web = leaveForWeixin("order1");
        assertEquals(server.url + "/pay/web?orderId=order1", shadowOf(web).getLastLoadedUrl());
        assertEquals(server.url, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        server.markPaid("order1");
        // Setting up a new game activity stands for the return from WeChat. The order query that
        // follows finds order1 paid.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup(); // back in the game
        Wait.until(() -> "支付成功.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWebQueryIsTriedFiveTimesThenFails() throws Exception {
        MetaAppState.getInstance().setMetaAppLoggedIn(false);
        server.failing = "/pay/query";
        Comm.pay("gem", 600, "宝石");
        Wait.forLog("PayFlow order");
        leaveForWeixin("order1");
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Wait.until(() -> "支付失败!code=8".equals(ShadowToast.getTextOfLatestToast()));
        // The sleep and idle let any late retry land before counting, so exactly five queries show
        // the retries stop at the failure toast.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, server.count("/pay/query"));
    }

    @Test
    public void onlyAnOpenPaymentTimesOut() {
        // Worked timing: the first onPay is at t and the second at t+2000. At t+3000 nothing has
        // fired, because only the open payment times out. Code 9 arrives exactly at the second
        // onPay time plus 3000 ms, and not a millisecond earlier.
        List<Integer> results = new ArrayList<>();
        // One-element arrays let the anonymous callback write values that the test reads back.
        long[] onPayAt = {0};
        boolean[] fillEmpty = {false};
        PayInMetaAppController controller = PayInMetaAppController.getInstance();
        controller.register(game);
        PayCallback callback = new PayCallback() {
            @Override
            public void payResult(int code, String msg) {
                results.add(code);
            }

            @Override
            public void onPay(String productName, String productCode, int productCount, int price, int payType, String voucher, PayParams params) {
                onPayAt[0] = SystemClock.uptimeMillis();
                if (fillEmpty[0]) {
                    params.fill(new HashMap<>());
                }
            }
        };
        controller.pay(game, "宝石", "gem", 1, 600, callback);
        shadowOf(Looper.getMainLooper()).idle();
        long first = onPayAt[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        controller.pay(game, "宝石", "gem", 1, 600, callback); // before the first one's timeout
        shadowOf(Looper.getMainLooper()).idle();
        // Advances exactly to the first payment's deadline, whatever looper time the idles above
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(first + 3000 - SystemClock.uptimeMillis()));
        assertEquals(List.of(), results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(onPayAt[0] + 2999 - SystemClock.uptimeMillis()));
        assertEquals(List.of(), results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(9), results);

        fillEmpty[0] = true; // fails at once, and the timeout adds nothing
        controller.pay(game, "宝石", "gem", 1, 600, callback);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of(9, 8), results);
    }
}
