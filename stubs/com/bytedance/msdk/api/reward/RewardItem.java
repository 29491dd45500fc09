// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.reward;

/** The reward of a rewarded (or interstitial full) ad. */
public interface RewardItem {

    boolean rewardVerify();

    String getRewardName();

    float getAmount();
}
