/*
 * Builds the two payment requests on top of the shared game-and-user parameters. createOrder adds
 * the game's order fields and the MetaApp login flag, then returns the raw JSON map.
 * queryPayResult posts an order id and passes the typed reply on to a ResultCallback. Both replies
 * arrive on the main thread through HttpRequest.
 */
package com.meta.android.mpg.payment.internal.pay;

import com.meta.android.mpg.common.config.SdkConfig;
import com.meta.android.mpg.common.util.ParamUtil;
import com.meta.android.mpg.foundation.internal.state.MetaAppState;
import com.meta.android.mpg.foundation.net.HttpRequest;
import com.meta.android.mpg.foundation.net.RequestCallback;
import com.meta.android.mpg.foundation.net.ResultCallback;
import com.meta.android.mpg.payment.bean.QueryPayResultBean;
import com.meta.android.mpg.payment.model.PayInfo;

import java.util.Map;

public final class PayApi {

    /**
     * The answer holds orderId, and payUrl with refer when the order is paid on the web.
     */
    public static void createOrder(PayInfo payInfo, RequestCallback<Map> callback) {
        Map<String, String> params = ParamUtil.buildParams(SdkConfig.getInstance().getGameInfo());
        params.put("cpOrderId", payInfo.cpOrderId);
        params.put("productCode", payInfo.productCode);
        params.put("productName", payInfo.productName);
        // Numbers are sent as decimal text, so price 600 becomes "600". A null string such as an
        // unset cpExtra is dropped from the body by HttpRequest.
        params.put("price", String.valueOf(payInfo.price));
        params.put("productCount", String.valueOf(payInfo.productCount));
        params.put("cpExtra", payInfo.cpExtra);
        // Sent as "true" or "false" and read when the order is created, so it reflects the latest
        // MetaApp answer.
        params.put("metaApp", String.valueOf(MetaAppState.getInstance().isMetaAppLoggedIn()));
        // With a raw Map type, Gson fills a map whose JSON numbers become Double, so
        // PayFlowController's String cast on orderId needs the server to send orderId as a JSON
        // string.
        HttpRequest.post("/pay/order", params, Map.class, callback);
    }

    public static void queryPayResult(String orderId, final ResultCallback<QueryPayResultBean> callback) {
        Map<String, String> params = ParamUtil.buildParams(SdkConfig.getInstance().getGameInfo());
        params.put("orderId", orderId);
        // Wraps the caller's callback so that onFail's reason reaches onFailure unchanged.
        HttpRequest.post("/pay/query", params, QueryPayResultBean.class, new RequestCallback<QueryPayResultBean>() {
            @Override
            public void onSuccess(QueryPayResultBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String reason) {
                callback.onFailure(reason);
            }
        });
    }
}
