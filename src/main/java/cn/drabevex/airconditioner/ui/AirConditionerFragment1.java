/*
 * Shows a simulated air conditioner panel. onFirstShow wires the buttons, loads a click sound and
 * shows the stored temperature, and onClick updates the mode icon, the temperature text and the
 * power state. Temperature reads and changes go through AirConditionerUtils, which persists them.
 * Switching power on plays one clip in videoPlayView and, when that clip ends, loops a second clip
 * in videoPlayView2; switching off either pauses the first clip or lets the loop run out. The
 * lifecycle hooks drive videoPlayView2 and release both players and the sound pool.
 */
package cn.drabevex.airconditioner.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.airconditioner.R;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.util.res.ColorUtils2;
import cn.drabevex.easyandroid.video.VideoPlayView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

public class AirConditionerFragment1 extends EasyFragment implements View.OnClickListener {
    /**
     * Plays the one-shot clip when power is switched on; the end of that clip starts the loop in
     * videoPlayView2.
     */
    VideoPlayView videoPlayView;
    VideoPlayView videoPlayView2;
    /**
     * Single-stream pool for the button click sound; soundId is the handle returned by load and
     * stays 0 until onFirstShow runs.
     */
    SoundPool soundPool;
    int soundId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.air_condition_fragment1, container, false);
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        // Both players are created here, not in onCreateView, so they stay null until the fragment
        // is first shown; the lifecycle hooks null-check them for that reason.
        videoPlayView = new VideoPlayView(activity);
        videoPlayView2 = new VideoPlayView(activity);
        ViewBinder.setText(rootView, R.id.main_air_conditioner_temperature, AirConditionerUtils.temperature(activity) + "°c");

        ViewBinder.setOnClickListener(rootView, R.id.control_cooling, this);
        ViewBinder.setOnClickListener(rootView, R.id.control_turn_on, this);
        ViewBinder.setOnClickListener(rootView, R.id.control_heating, this);
        ViewBinder.setOnClickListener(rootView, R.id.control_increase, this);
        ViewBinder.setOnClickListener(rootView, R.id.control_reduce, this);
        ViewBinder.setOnClickListener(rootView, R.id.control_setting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, SettingActivity.class), 20091);
            }
        });

        // With one stream, at most one click sound plays at a time.
        soundPool = new SoundPool.Builder().setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()).build();
        // Loading runs in the background; onClick plays the sound only once soundId is a positive
        // handle.
        soundId = soundPool.load(activity, R.raw.di, 1);

        // The tips dialog appears on each first show until its button stores a non-empty value
        // under first_dialog_tips; closing the dialog any other way leaves the key empty, so the
        // dialog shows again next time.
        if(TextUtils.isEmpty(PreferenceUtils.getString(activity, "first_dialog_tips", ""))) {
            EasyAlertDialogFragment.newInstance()
                    .title(R.string.first_dialog_title)
                    .content(R.string.first_dialog_content)
                    .negativeButton(cn.drabevex.android.R.string.dialog_know, new EasyAlertDialogFragment.DialogButtonListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment easyAlertDialogFragment, int which) {
                            PreferenceUtils.putString(activity, "first_dialog_tips", "1");
                        }
                    })
                    .show(activity);
        }

        // themeColor comes from the base class and must be a colour string that Color.parseColor
        // accepts, or this call throws; the light-colour test result is passed along with the
        // parsed colour.
        activity.applyStatusBarStyle(ColorUtils2.isLightColor(Color.parseColor(themeColor)), Color.parseColor(themeColor));
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every button routed to this listener, power included, before
        // the button-specific branches run.
        if (soundPool != null && soundId > 0) {
            soundPool.play(soundId, 1, 1, 1, 0, 1f);
        }
        if (v.getId() == R.id.control_cooling) {
            ViewBinder.setImageResource(rootView, R.id.main_air_conditioner_state, R.drawable.state_cool);
        }
        if (v.getId() == R.id.control_heating) {
            ViewBinder.setImageResource(rootView, R.id.main_air_conditioner_state, R.drawable.state_heat);
        }
        if (v.getId() == R.id.control_increase) {
            // The helper returns the new value clamped to 16..31, so pressing at a limit shows the
            // same number again.
            ViewBinder.setText(rootView, R.id.main_air_conditioner_temperature, AirConditionerUtils.temperatureIncrease(activity) + "°c");
        }
        if (v.getId() == R.id.control_reduce) {
            ViewBinder.setText(rootView, R.id.main_air_conditioner_temperature, AirConditionerUtils.temperatureReduce(activity) + "°c");
        }

        if (v.getId() == R.id.control_turn_on) {
            // isSelected holds the power state from before this click: false means the unit was
            // off and is now being switched on. Both backgrounds are swapped first, and only then
            // is the selected flag flipped.
            boolean turnOn = ViewBinder.findView(rootView, R.id.control_turn_on).isSelected();
            ViewBinder.setBackgroundResource(rootView, R.id.main_air_conditioner_chassis_bottom_dot, !turnOn ? R.drawable.control_state_off_background : R.drawable.control_reduce_background);
            ViewBinder.setBackgroundResource(rootView, R.id.control_turn_on, !turnOn ? R.drawable.control_state_on_background : R.drawable.control_state_off_background);
            ViewBinder.setSelected(rootView, R.id.control_turn_on, !turnOn);

            // Switching on: the first clip restarts with repeat off so that it can end and report
            // STATE_ENDED, and that event starts the looping clip in videoPlayView2.
            if (!turnOn) {
                videoPlayView.stop();
                videoPlayView.setRepeatMode(Player.REPEAT_MODE_OFF, true);
                videoPlayView.play("rawresource:///" + R.raw.ac_work);
                videoPlayView.getPlayer().addListener(new Player.Listener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, int reason) {
                        Player.Listener.super.onTimelineChanged(timeline, reason);
                    }

                    @Override
                    public void onPlaybackStateChanged(int state) {
                        Player.Listener.super.onPlaybackStateChanged(state);
                        // Only the end of the one-shot clip starts the loop; REPEAT_MODE_ONE keeps
                        // the second clip playing until power is switched off.
                        if (state == Player.STATE_ENDED) {
                            videoPlayView2.setRepeatMode(Player.REPEAT_MODE_ONE, true);
                            videoPlayView2.play("rawresource:///" + R.raw.air_extractor_fan);
                        }
                    }
                });
            } else {
                // Switching off: if the first clip is still running, pausing it means STATE_ENDED
                // never fires, so the loop never starts. Otherwise the loop is made non-repeating
                // and moved to one second before its end, so it stops by itself after that last
                // second. If neither player is playing, the media is left as it is.
                if (videoPlayView.getPlayer() != null && videoPlayView.getPlayer().isPlaying()) {
                    videoPlayView.pause();
                } else if (videoPlayView2.getPlayer() != null && videoPlayView2.getPlayer().isPlaying()) {
                    videoPlayView2.getPlayer().setRepeatMode(Player.REPEAT_MODE_OFF);
                    videoPlayView2.getPlayer().seekTo(videoPlayView2.getPlayer().getDuration() - 1000);
                }
            }
        }

    }

    /**
     * Each lifecycle hook acts only on videoPlayView2, and only once the base class's loaded flag
     * is set; videoPlayView is stopped and released only in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (loaded) {
            if (videoPlayView2 != null) {
                videoPlayView2.start();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loaded) {
            if (videoPlayView2 != null) {
                videoPlayView2.resume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loaded) {
            if (videoPlayView2 != null) {
                videoPlayView2.pause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loaded) {
            if (videoPlayView2 != null) {
                videoPlayView2.stop();
            }
        }
    }

    /**
     * The first player is stopped and then released, the second is only released, and the sound
     * pool is released last, whether or not loaded is set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loaded) {
            if (videoPlayView != null) {
                videoPlayView.stop();
                videoPlayView.release();
            }
        }
        if (loaded) {
            if (videoPlayView2 != null) {
                videoPlayView2.release();
            }
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
