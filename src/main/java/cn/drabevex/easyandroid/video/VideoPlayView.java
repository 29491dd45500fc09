package cn.drabevex.easyandroid.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

/**
 * A view that plays one media URI (e.g. "rawresource:///<id>") with its own ExoPlayer, drawing
 * video into a SurfaceView. The player is made by setRepeatMode or play and lives until release;
 * pause/resume and start/stop follow the host's lifecycle.
 */
public class VideoPlayView extends FrameLayout {
    private final SurfaceView surfaceView;
    private ExoPlayer player;
    private boolean resumeOnResume;

    public VideoPlayView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private ExoPlayer obtainPlayer() {
        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            player.setVideoSurfaceView(surfaceView);
        }
        return player;
    }

    /**
     * Sets the player's repeat mode (Player.REPEAT_MODE_OFF 0, _ONE 1, _ALL 2) and whether it
     * plays as soon as it is ready.
     */
    public void setRepeatMode(int repeatMode, boolean playWhenReady) {
        ExoPlayer exoPlayer = obtainPlayer();
        exoPlayer.setRepeatMode(repeatMode);
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    /**
     * Loads the URI from its start and prepares it; it plays when ready unless setRepeatMode said
     * otherwise.
     */
    public void play(String uri) {
        ExoPlayer exoPlayer = obtainPlayer();
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(uri)));
        exoPlayer.prepare();
    }

    /**
     * The player, or null before setRepeatMode/play and after release.
     */
    @Nullable
    public ExoPlayer getPlayer() {
        return player;
    }

    /**
     * Pauses; resume continues only if it was playing (or about to) here.
     */
    public void pause() {
        if (player != null) {
            resumeOnResume = player.getPlayWhenReady();
            player.pause();
        }
    }

    public void resume() {
        if (player != null && resumeOnResume) {
            resumeOnResume = false;
            player.play();
        }
    }

    /**
     * Prepares the current media again after stop.
     */
    public void start() {
        if (player != null && player.getMediaItemCount() > 0) {
            player.prepare();
        }
    }

    /**
     * Stops playback and frees the media resources; the player and its media stay for start.
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
