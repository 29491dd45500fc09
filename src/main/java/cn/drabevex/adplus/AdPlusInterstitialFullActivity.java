package cn.drabevex.adplus;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * Base of the home screen (EasyMainActivity), between it and EasyActivity. The home screen loads
 * its full-screen interstitial itself through AdLoader2; this class adds nothing to EasyActivity.
 */
public class AdPlusInterstitialFullActivity extends EasyActivity {
}
