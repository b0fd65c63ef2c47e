/*
 * A FrameLayout that stacks a SurfaceView under a bottom bar holding the play and full-screen
 * buttons. The static playing field ensures that starting one player first releases whichever
 * other player holds a MediaPlayer, so at most one plays at a time. The static fullScreen field
 * records the single player lifted into the activity's content view. It keeps the old parent,
 * index and layout params so that the static backPress can put it back. Surface callbacks store
 * the current holder, so a player started before its surface exists, or moved between parents,
 * gets its display attached once a surface appears.
 */
package com.bribevan.ecnsflutter.JCVideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * A video player: its start control plays the URL given to setUp with Android's MediaPlayer, and
 * its full-screen control moves it over the whole screen, hiding the action bar and the status
 * (tool) bar when the statics say they exist, until backPress() brings it back.
 */
public class JCVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Read by showBars both on entering and on leaving full screen, so callers should set them
     * before the first full-screen tap and leave them unchanged until backPress.
     */
    public static boolean ACTION_BAR_EXIST = true;
    public static boolean TOOL_BAR_EXIST = true;

    /**
     * Shared by every instance: startVideo sets it and releaseAllVideos clears it, which is how
     * one player's start stops another.
     */
    private static JCVideoPlayer playing;
    private static JCVideoPlayer fullScreen;

    protected String url;
    protected MediaPlayer mediaPlayer;
    protected final Button startButton;
    protected final Button fullScreenButton;
    private SurfaceHolder shownOn;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout controls = new LinearLayout(context);
        startButton = new Button(context);
        startButton.setText("Play");
        // Toggles on the player's own state: no MediaPlayer means start; otherwise
        // releaseAllVideos stops it, because a player that has one is always the one in playing.
        startButton.setOnClickListener(v -> {
            if (mediaPlayer == null) startVideo();
            else releaseAllVideos();
        });
        fullScreenButton = new Button(context);
        fullScreenButton.setText("Full screen");
        fullScreenButton.setOnClickListener(v -> {
            if (fullScreen == this) backPress();
            else enterFullScreen();
        });
        controls.addView(startButton);
        controls.addView(fullScreenButton);
        LayoutParams bottom = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottom.gravity = android.view.Gravity.BOTTOM;
        addView(controls, bottom);
    }

    /** Takes the source to play; an empty one is not taken. */
    public boolean setUp(String url, int screen, Object... objects) {
        if (TextUtils.isEmpty(url)) return false;
        this.url = url;
        return true;
    }

    public boolean isPlaying() {
        return mediaPlayer != null;
    }

    protected void startVideo() {
        if (url == null) return;
        // Runs before the new MediaPlayer is created, so any player playing (this one included) is
        // released and its button reset first.
        releaseAllVideos();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // shownOn may still be null here; surfaceCreated sets the display later.
            mediaPlayer.setDisplay(shownOn);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> releaseAllVideos());
            // Preparation is asynchronous: the prepared listener starts playback, and completion
            // releases the player the same way the Stop button does.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // On a bad source the half-built player is dropped, and playing stays null (cleared by
            // the earlier release), so the button keeps showing Play.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        playing = this;
        onStateChanged();
    }

    /** Called when playing starts or stops. */
    protected void onStateChanged() {
        startButton.setText(isPlaying() ? "Stop" : "Play");
    }

    private void enterFullScreen() {
        // Requires the view's context to be an Activity, and the view to have a parent when full
        // screen is entered.
        Activity activity = (Activity) getContext();
        normalParent = (ViewGroup) getParent();
        // Parent, index and params are saved so that backPress can restore the view at the same
        // position with the same size.
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        // Removing the SurfaceView from the window destroys its surface; the surface callbacks
        // below detach and then reattach the display as it is recreated.
        normalParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showBars(activity, false);
        fullScreen = this;
    }

    private static void showBars(Activity activity, boolean show) {
        if (ACTION_BAR_EXIST && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                if (show) bar.show();
                else bar.hide();
            }
        }
        if (TOOL_BAR_EXIST) {
            // FLAG_FULLSCREEN hides the status bar; clearing it on leave shows the bar again.
            if (show) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            else activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Leaves full screen if a player is in it, and says whether it did. */
    public static boolean backPress() {
        JCVideoPlayer player = fullScreen;
        if (player == null) return false;
        fullScreen = null;
        ((ViewGroup) player.getParent()).removeView(player);
        player.normalParent.addView(player, player.normalIndex, player.normalParams);
        showBars((Activity) player.getContext(), true);
        return true;
    }

    /** Stops and releases the player that is playing. */
    public static void releaseAllVideos() {
        JCVideoPlayer player = playing;
        if (player == null) return;
        playing = null;
        // Release happens before onStateChanged, so isPlaying() already reports false when the
        // button text and any subclass visibility are updated.
        player.mediaPlayer.release();
        player.mediaPlayer = null;
        player.onStateChanged();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        shownOn = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        shownOn = null;
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }
}
