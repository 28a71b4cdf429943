/*
 * Receives the rewarded-video events for Comm.showVideo. Every event is logged, and only the
 * reward event does more, by running the done callback of the task stored in Comm.videoKb.
 */
package edu.a2233;

import com.meta.android.mpg.cm.api.IAdCallback;

import edu.SdkUtil;

final class VideoAdCallback implements IAdCallback.IVideoIAdCallback {
    @Override
    public void onAdClickSkip() {
        SdkUtil.logi("====> video onAdClickSkip");
    }

    @Override
    public void onAdReward() {
        SdkUtil.logi("====> video onAdReward");
        // Depends on Comm.showVideo having set videoKb before the ad was shown; closing without a
        // reward runs nothing.
        Comm.videoKb.getDoneCallback().callback();
    }

    @Override
    public void onAdClose(Boolean isPlayDone) {
        SdkUtil.logi("====> video onAdClose:"+isPlayDone);
    }

    @Override
    public void onAdShow() {
        SdkUtil.logi("====> video onAdShow");
    }

    @Override
    public void onAdShowFailed(int code, String msg) {
        SdkUtil.logi("====> video onAdShowFailed"+code+","+msg);
    }

    @Override
    public void onAdClick() {
        SdkUtil.logi("====> video onAdClick");
    }

    @Override
    public void onAdClose() {
        SdkUtil.logi("====> video onAdClose");
    }

}
