/*
 * Settings screen built on the base settings activity. It shows two app-recommendation rows only
 * when the app-state check passes and the manifest's UMENG_CHANNEL metadata equals "google",
 * ignoring case. Each row gets a red AD badge followed by its title, and opens the store page for
 * its own package when tapped.
 */
package cn.drabevex.airconditioner.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import cn.drabevex.airconditioner.R;
import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.helper.text.SpannableBuilder;
import cn.drabevex.easyandroid.tools.app.AppRateUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;
import cn.drabevex.easyandroid.util.span.BadgeSpan;
import cn.drabevex.easyandroid.ui.EasySettingActivity;

public class SettingActivity extends EasySettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing metadata value makes equalsIgnoreCase return false, so the rows are not made
        // visible here.
        if (AppStateUtils.isEnabled(this) && "google".equalsIgnoreCase(AppUtils.getMetaData(getBaseContext(), "UMENG_CHANNEL"))) {
            ViewBinder.setVisible(this, R.id.setting_recommend_muyu, true);
            ViewBinder.setVisible(this, R.id.setting_recommend_kuaidi, true);
            // setText installs the badge and a trailing space, then appendText adds the title. The
            // order matters: calling setText afterwards would overwrite the title.
            ViewBinder.setText(this, R.id.setting_recommend_muyu, new SpannableBuilder("AD", new RelativeSizeSpan(0.9f), new BadgeSpan(10, Color.parseColor("#ff5353"))).append(" "));
            ViewBinder.appendText(this, R.id.setting_recommend_muyu, getString(R.string.setting_recommend_muyu));
            ViewBinder.setOnClickListener(this, R.id.setting_recommend_muyu, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRateUtils.openMarket(SettingActivity.this, "com.example.muyu");
                }
            });

            // Same badge, title and market-link setup as the first row, for the second package.
            ViewBinder.setText(this, R.id.setting_recommend_kuaidi, new SpannableBuilder("AD", new RelativeSizeSpan(0.9f), new BadgeSpan(10, Color.parseColor("#ff5353"))).append(" "));
            ViewBinder.appendText(this, R.id.setting_recommend_kuaidi, getString(R.string.setting_recommend_kuaidi));
            ViewBinder.setOnClickListener(this, R.id.setting_recommend_kuaidi, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRateUtils.openMarket(SettingActivity.this, "com.example.kuaidi");
                }
            });
        }
    }
}
