// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Reward video callbacks: onADLoad then onVideoCached after a load; onADShow then onADExpose on
 * show; onADClick on a tap; onReward then onVideoComplete on "complete"; onADClose on "close".
 */
public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward(Map<String, Object> map);

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError error);
}
