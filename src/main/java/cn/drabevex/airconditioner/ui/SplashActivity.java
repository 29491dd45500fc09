/*
 * Splash screen that hands off to MainActivity through the target intent it gives the base splash
 * activity; the version-upgrade and preload-result callbacks do no work.
 */
package cn.drabevex.airconditioner.ui;

import android.content.Intent;

import cn.drabevex.android.preload.Preload;
import cn.drabevex.easyandroid.data.model.PreloadResult;
import cn.drabevex.easyandroid.ui.EasySplashActivity;

public class SplashActivity extends EasySplashActivity {
    @Override
    public Intent createTargetIntent() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    public void onVersionUpgrade(long oldVersionCode, long currentVersionCode) {

    }

    @Override
    public void onPreloadResult(PreloadResult<Preload> result) {

    }
}
