// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code; written from this app's calls.
package com.google.android.gms.ads.rewarded;

/** The reward the user has earned; the app reads nothing from it. */
public interface RewardItem {
}
