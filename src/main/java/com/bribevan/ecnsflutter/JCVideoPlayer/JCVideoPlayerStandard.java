/*
 * Adds a thumbnail over the video surface and updates its visibility through the onStateChanged
 * hook: it shows while no MediaPlayer exists and is hidden while one does.
 */
package com.bribevan.ecnsflutter.JCVideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The player with a thumbnail, shown until the video plays.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public ImageView thumbImageView;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 1 places the thumbnail above the surface (index 0) and below the button bar, so
        // the image covers the video but the controls stay tappable.
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onStateChanged() {
        super.onStateChanged();
        thumbImageView.setVisibility(isPlaying() ? GONE : VISIBLE);
    }
}
