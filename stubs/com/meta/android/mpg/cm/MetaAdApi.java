// Stand-in for the platform's ad service: every ad shows and then closes, a video rewards before it
// closes; callbacks run on the main looper.
package com.meta.android.mpg.cm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;

public final class MetaAdApi {
    private static final MetaAdApi instance = new MetaAdApi();

    /** The ad version of the MetaApp on this device. */
    public int appAdVersion = 3;

    public static MetaAdApi get() {
        return instance;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void init(Context context, String appKey, InitCallback callback) {
        post(callback::onInitSuccess);
    }

    public boolean isInSupportVersion(int version) {
        return version <= appAdVersion;
    }

    public void showInterstitialAd(int id, IAdCallback callback) {
        showAndClose(callback);
    }

    public void showBannerAd(int id, IAdCallback callback) {
        showAndClose(callback);
    }

    public void showVideoAd(int id, IAdCallback.IVideoIAdCallback callback) {
        post(() -> {
            callback.onAdShow();
            callback.onAdReward();
            callback.onAdClose(true);
        });
    }

    private void showAndClose(IAdCallback callback) {
        post(() -> {
            callback.onAdShow();
            callback.onAdClose();
        });
    }
}
