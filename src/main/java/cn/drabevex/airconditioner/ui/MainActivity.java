/*
 * Main screen of a simulated air conditioner: it shows the stored temperature, plays a click sound
 * on every control tap, and toggles a power state that drives two video views. Setup runs in
 * onFirstResume, so the video views and sound pool do not exist during the first onStart; this is
 * why the lifecycle methods null-check them. Powering on plays a start clip in the primary view
 * and, when that clip ends, loops a running clip in the secondary view. Powering off pauses or
 * fast-forwards whichever clip is playing. The power button's selected state is the only record of
 * whether the unit is on.
 */
package cn.drabevex.airconditioner.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.drabevex.adplus.AdLoader2;
import cn.drabevex.airconditioner.R;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.ui.EasyMainActivity;
import cn.drabevex.easyandroid.video.VideoPlayView;

import com.google.android.exoplayer2.Player;

@SuppressLint("NonConstantResourceId")
public class MainActivity extends EasyMainActivity implements View.OnClickListener {
    /**
     * Plays the one-shot power-on clip.
     */
    VideoPlayView primaryVideoView;
    /**
     * Loops the running clip once the power-on clip has ended.
     */
    VideoPlayView secondaryVideoView;
    SoundPool soundPool;
    int soundId;

    @Override
    public void onFirstResume() {
        super.onFirstResume();

        primaryVideoView = new VideoPlayView(this);
        secondaryVideoView = new VideoPlayView(this);

        // Shows the persisted temperature with a °c suffix, e.g. 16°c on a first launch.
        ViewBinder.setText(this, R.id.main_air_conditioner_temperature, AirTemperature.getTemperature(this)+"°c");

        // The five controls share this activity's onClick; the settings button gets its own
        // listener.
        ViewBinder.setOnClickListener(this, R.id.control_cooling, this);
        ViewBinder.setOnClickListener(this, R.id.control_turn_on, this);
        ViewBinder.setOnClickListener(this, R.id.control_heating, this);
        ViewBinder.setOnClickListener(this, R.id.control_increase, this);
        ViewBinder.setOnClickListener(this, R.id.control_reduce, this);
        ViewBinder.setOnClickListener(this, R.id.control_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), 20091);
            }
        });

        // With one stream allowed, at most one click sound plays at a time.
        this.soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                .build();
        this.soundId = this.soundPool.load(this, R.raw.di, 1);

        // The intro dialog keeps appearing on each first resume until its positive button stores a
        // non-empty marker.
        if (TextUtils.isEmpty(PreferenceUtils.getString(this, "first_dialog_tips", ""))) {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.first_dialog_title)
                    .content(R.string.first_dialog_content)
                    .positiveButton(R.string.dialog_know, new EasyAlertDialogFragment.DialogButtonListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment fragment, int which) {
                            PreferenceUtils.putString(MainActivity.this, "first_dialog_tips", "1");
                        }
                    }).show(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Plays the click on every tap, including taps at the temperature limits: full volume on
        // both channels, priority 1, no loop, normal rate.
        if (this.soundPool != null && this.soundId > 0) {
            this.soundPool.play(this.soundId, 1, 1, 1, 0, 1);
        }
        // Each check is independent, and a view id matches at most one of them.
        if(v.getId() == R.id.control_cooling) {
            ViewBinder.setImageResource(this, R.id.main_air_conditioner_state, R.drawable.state_cool);
        }
        if(v.getId() == R.id.control_heating) {
            ViewBinder.setImageResource(this, R.id.main_air_conditioner_state, R.drawable.state_heat);
        }
        if(v.getId() == R.id.control_increase) {
            // Shows whatever the helper returns, e.g. 20°c becomes 21°c, while at 31°c it stays
            // 31°c.
            ViewBinder.setText(this, R.id.main_air_conditioner_temperature, AirTemperature.increaseTemperature(this)+"°c");
        }
        if(v.getId() == R.id.control_reduce) {
            ViewBinder.setText(this, R.id.main_air_conditioner_temperature, AirTemperature.decreaseTemperature(this)+"°c");
        }
        if (v.getId() == R.id.control_turn_on) {
            // turnOn is the state before this tap: false means the unit was off and this tap
            // powers it on.
            boolean turnOn = ViewBinder.findView(this, R.id.control_turn_on).isSelected();
            // Both backgrounds and the selection flag are flipped together, so the next tap reads
            // the new state.
            ViewBinder.setBackgroundResource(this, R.id.main_air_conditioner_chassis_bottom_dot, !turnOn?R.drawable.control_state_off_background:R.drawable.control_reduce_background);
            ViewBinder.setBackgroundResource(this, R.id.control_turn_on, !turnOn?R.drawable.control_state_on_background:R.drawable.control_state_off_background);
            ViewBinder.setSelected(this, R.id.control_turn_on, !turnOn);
            if (!turnOn) {
                // Stops the primary view before playing the start clip once, with no repeat.
                primaryVideoView.stop();
                primaryVideoView.setRepeatMode(Player.REPEAT_MODE_OFF, true);
                primaryVideoView.play("rawresource:///" + R.raw.ac_work);
                primaryVideoView.getPlayer().addListener(new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        // once the power-on clip has ended, loop the running clip
                        if (state == Player.STATE_ENDED) {
                            secondaryVideoView.setRepeatMode(Player.REPEAT_MODE_ONE, true);
                            secondaryVideoView.play("rawresource:///" + R.raw.air_extractor_fan);
                        }
                    }
                });
            } else {
                // If the start clip is still running, it is paused. Otherwise the looping clip has
                // its repeat turned off and jumps to one second before its end, e.g. 7000 ms for
                // an 8000 ms clip, so it finishes within a second.
                if (primaryVideoView.getPlayer()!= null && primaryVideoView.getPlayer().isPlaying()) {
                    primaryVideoView.pause();
                } else if (secondaryVideoView.getPlayer() != null && secondaryVideoView.getPlayer().isPlaying()) {
                    secondaryVideoView.getPlayer().setRepeatMode(Player.REPEAT_MODE_OFF);
                    secondaryVideoView.getPlayer().seekTo(secondaryVideoView.getPlayer().getDuration() - 1000);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These fields belong to the base activity; videoEnabled also gates the video handling in
        // this class's lifecycle methods.
        exitConfirm = true;
        videoEnabled = true;
        googleAdEnabled = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(videoEnabled) {
            if (primaryVideoView != null) {
                // The primary view is stopped before it is released; the secondary view is only
                // released.
                primaryVideoView.stop();
                primaryVideoView.release();
            }
        }
        if(videoEnabled) {
            if (secondaryVideoView != null) {
                secondaryVideoView.release();
            }
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the looping view follows pause, resume, start and stop; the primary clip is driven
        // solely by the power button.
        if(videoEnabled) {
            if (secondaryVideoView != null) {
                secondaryVideoView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(videoEnabled) {
            if (secondaryVideoView != null) {
                secondaryVideoView.resume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(videoEnabled) {
            if (secondaryVideoView != null) {
                secondaryVideoView.start();
            }
        }
        // Requests a native ad into main_ad_layout on every start, not just the first one.
        new AdLoader2().loadNativeAd(this, ViewBinder.findView(this, R.id.main_ad_layout), null);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(videoEnabled) {
            if (secondaryVideoView != null) {
                secondaryVideoView.stop();
            }
        }
    }
}
