/*
 * Callback contract for a rewarded video mediation adapter's lifecycle: initialization with custom
 * data, load success or failure, opening, video start, stop and completion, clicks, leaving the
 * app, and closing. Every callback except initialization receives the adapter that raised it.
 */
package app.rewardads;

import android.os.Bundle;

import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;

import app.reward.CancelableRunnableHelper;

public interface RewardedVideoAdapterListener {
    void onInitialize(Bundle customData);
    void onAdLoaded(MediationRewardedVideoAdAdapter adapter,
                    CancelableRunnableHelper helper);
    void onAdOpened(MediationRewardedVideoAdAdapter adapter);
    void onVideoStarted(MediationRewardedVideoAdAdapter adapter);
    void onAdClosed(MediationRewardedVideoAdAdapter adapter);
    void onAdClicked(MediationRewardedVideoAdAdapter adapter);
    void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter,
                          int errorCode);
    void onVideoCompleted(MediationRewardedVideoAdAdapter adapter);
    void onAdLeftApplication(MediationRewardedVideoAdAdapter adapter);
    void onVideoStopped(MediationRewardedVideoAdAdapter adapter);
}
