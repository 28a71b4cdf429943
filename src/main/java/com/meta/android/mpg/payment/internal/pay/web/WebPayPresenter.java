package com.meta.android.mpg.payment.internal.pay.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meta.android.mpg.common.lifecycle.ActivityCallback;
import com.meta.android.mpg.common.lifecycle.ActivityLifecycleManager;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.foundation.net.ResultCallback;
import com.meta.android.mpg.payment.bean.QueryPayResultBean;
import com.meta.android.mpg.payment.internal.pay.PayApi;
import com.meta.android.mpg.payment.internal.pay.PayFlowController;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton
 */
public class WebPayPresenter implements PayChannel {

    private static final String TAG = "WebPayPresenter";

    /**
     * Only the latest page is kept; startPay destroys the previous one before building a new one.
     */
    private WebView webView;
    private String orderId;
    /**
     * Counts failed result queries for the current order; startPay resets it to 0.
     */
    private int retryCount;

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WebPayPresenter instance = new WebPayPresenter();
    }

    private WebPayPresenter() {

    }

    public static WebPayPresenter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Retries at once, with no delay, on a network failure or an unsuccessful response. For
     * example, counts 0 to 4 each send a query, and the fifth failure raises the count to 5, so
     * the flow ends as unpaid. A getData() value of 1 means paid; any other value means unpaid.
     */
    private void queryPayResult() {
        if (retryCount >= 5) {
            PayFlowController.getInstance().onPayResult(false);
            return;
        }
        PayApi.queryPayResult(orderId, new ResultCallback<QueryPayResultBean>() {
            @Override
            public void onSuccess(QueryPayResultBean queryPayResultBean) {
                if (queryPayResultBean != null && queryPayResultBean.isSuccess()) {
                    int isPay = queryPayResultBean.getData();
                    PayFlowController.getInstance().onPayResult(isPay == 1);
                } else {
                    retryCount++;
                    queryPayResult();
                }
            }

            @Override
            public void onFailure(String msg) {
                retryCount++;
                queryPayResult();
            }
        });
    }

    /**
     * Fires on the next activity resume after the external pay app is launched, taken as the
     * user's return. It then unregisters itself, so each launch starts only one query chain.
     */
    private final ActivityCallback activityCallback = new ActivityCallback() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            Logger.log(TAG, "come back");
            queryPayResult();
            ActivityLifecycleManager.getInstance().unregister(WebPayPresenter.this.activityCallback);

        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    void startPay(final Activity activity, String payUrl, final String referer, String orderId) {
        this.orderId = orderId;
        retryCount = 0;
        if (webView != null) {
            webView.destroy(); // the last payment's page, which holds its Activity
        }
        webView = new WebView(activity);
        Logger.log(TAG, "startPay", payUrl, referer, orderId);
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            // On API 21 and above, the request form delegates to the string form so both paths
            // follow one rule.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                return shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log(TAG, url);
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    activity.startActivity(intent);
                    ActivityLifecycleManager.getInstance().register(activityCallback);
                    return true;
                }
                // Every other URL is reloaded by hand, because loadUrl applies the Referer header
                // only to that one load; this way the header accompanies each page in the flow.
                Map<String, String> extraHeader = new HashMap<>(1);

                extraHeader.put("Referer", referer);
                view.loadUrl(url, extraHeader);
                return true;
            }
        });

        Map<String, String> extraHeader = new HashMap<>(1);
        extraHeader.put("Referer", referer);
        webView.loadUrl(payUrl, extraHeader);
    }

    @Override
    public void startPay(Activity activity, Map<String, String> config) {
        // The referer comes from the key "refer", and any absent key passes null.
        startPay(activity, config.get("payUrl"), config.get("refer"), config.get("orderId"));
    }
}
