package com.google.android.gms.ads.reward.mediation;

/**
 * Stand-in for the mobile ads SDK's rewarded-video mediation adapter (no registry reachable here
 * serves that SDK). No ad network is mediated here; app.rewardads.RewardedVideoAdapterListener
 * only names the type.
 */
public interface MediationRewardedVideoAdAdapter {
}
