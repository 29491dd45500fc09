/*
 * Activity that shows one rewarded ad and returns the outcome to its caller through setResult
 * before finishing. Reward type, amount and template come from intent extras, and the load starts
 * on first resume only if the network is connected. The reward and close callbacks may arrive in
 * either order; the rewarded and rewardCompleted flags let whichever fires second produce the
 * result. A failed platform is excluded, and once no weighted reward platform remains the activity
 * finishes with RESULT_OK and an empty adBaseType.
 */
package cn.drabevex.adplus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.tools.NetworkUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;

public class AdPlusRewardActivity extends EasyActivity {
    public static final int REWARD_REQUEST_CODE = 20092;
    private AdLoader2 adManager;

    /**
     * Set only in onReward; while it is empty, no rewarded callback with a platform type has
     * arrived.
     */
    private String rewardAdType;
    private String rewardType;
    private float rewardAmount;
    private boolean rewarded;
    private boolean rewardCompleted;
    private String template;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.rewardType = getIntent().hasExtra("rewardType") ? getIntent().getStringExtra("rewardType") : "no_ad";
        // The fallback of 100 matches getFloatExtra's default, so a missing extra and a missing
        // value give the same amount.
        this.rewardAmount = getIntent().hasExtra("rewardAmount") ? getIntent().getFloatExtra("rewardAmount", 100) : 100;
        this.template = getIntent().hasExtra("template") ? getIntent().getStringExtra("template") : "";
    }

    @Override
    public void onFirstResume() {
        if (NetworkUtils.isConnected(this)) {
            adManager = new AdLoader2();
            adManager.loadRewardAdByType(AdPlusRewardActivity.this, this.rewardType, this.rewardAmount, false, this.template, new AdLoader2.AdListener2() {
                @Override
                public void onAdStarted(String adBaseType) {
                }

                @Override
                public void onAdOpened(String adBaseType) {
                }

                @Override
                public void onAdClicked(String adBaseType) {
                }

                @Override
                public void onAdClosed(String adBaseType) {
                    // Marks the ad as closed so that a later onReward knows it can finish the
                    // activity.
                    rewardCompleted=true;
                    if (rewarded) {
                        if (!TextUtils.isEmpty(rewardAdType)) {
                            // rewardType and rewardAmount here hold the values copied from
                            // onReward, not the original extras.
                            setResult(RESULT_OK, new Intent().putExtra("adBaseType", adBaseType).putExtra("rewardType", rewardType).putExtra("rewardAmount", rewardAmount));
                        } else {
                            setResult(RESULT_CANCELED, new Intent().putExtra("message", "reward fail"));
                        }
                        finishWithAnimation(R.anim.easy_hold,R.anim.easy_hold);
                    } else {
                        // Closing before any reward callback counts as a failed reward.
                        setResult(RESULT_CANCELED, new Intent().putExtra("message", "reward fail"));
                        finishWithAnimation(R.anim.easy_hold,R.anim.easy_hold);
                    }
                }

                @Override
                public void onReward(String adBaseType, String rewardId, float rewardAmount) {
                    // Overwrites the requested reward with what the platform actually granted.
                    rewardAdType = adBaseType;
                    rewardType = rewardId;
                    AdPlusRewardActivity.this.rewardAmount = rewardAmount;
                    rewarded=true;
                    if (rewardCompleted) {
                        if (!TextUtils.isEmpty(rewardAdType)) {
                            // rewardAmount here is the callback parameter, which shadows the
                            // field; both hold the same value at this point.
                            setResult(RESULT_OK, new Intent().putExtra("adBaseType", adBaseType).putExtra("rewardType", rewardType).putExtra("rewardAmount", rewardAmount));
                        } else {
                            setResult(RESULT_CANCELED, new Intent().putExtra("message", "reward fail"));
                        }
                        finishWithAnimation(R.anim.easy_hold,R.anim.easy_hold);
                    }
                }

                @Override
                public void onAdLoaded(String adBaseType) {
                }

                @Override
                public void onAdFailed(String adBaseType, int errorCode, String error) {
                    adManager.addExcludeAdBaseType(adBaseType);
                    // Chooses another weighted "reward_ad" platform that is not excluded. If one
                    // exists, this callback does nothing further.
                    String nextAdBaseType = AdPlusHelper.selectWeightedAdPlatform(AdPlusRewardActivity.this, "reward_ad", adManager.getExcludeAdBaseTypes());
                    // no other platform left to try
                    if(TextUtils.isEmpty(nextAdBaseType)) {
                        // Still RESULT_OK, so the caller receives the requested reward type and
                        // amount even though no ad was shown; the empty adBaseType marks this
                        // case.
                        setResult(RESULT_OK, new Intent().putExtra("adBaseType", "").putExtra("rewardType", rewardType).putExtra("rewardAmount", rewardAmount));
                        finishWithAnimation(R.anim.easy_hold,R.anim.easy_hold);
                    }
                }

                @Override
                public void onRenderSuccess(String adBaseType, View adView) {

                }
            });
        } else {
            ToastUtils.show(this, R.string.tips_no_network);
            // The caller receives RESULT_CANCELED with the no-network text as its message.
            setResult(RESULT_CANCELED, new Intent().putExtra("message", getString(R.string.tips_no_network)));
            finishWithAnimation(R.anim.easy_hold,R.anim.easy_hold);
        }
    }

}
