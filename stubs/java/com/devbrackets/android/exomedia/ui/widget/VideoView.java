// Stand-in for com.devbrackets.android.exomedia.ui.widget.VideoView (ExoMedia; the served 5.0.0
// lacks setVideoURI and needs androidx.core 1.7+): a FrameLayout around Android's own
// android.widget.VideoView (its only child, filling it, centred), which plays the Uri through the
// platform MediaPlayer. The OnPreparedListener is told when that MediaPlayer is prepared. Playback
// errors are swallowed (no platform "Can't play this video" dialog), as ExoMedia shows none.
// Like ExoMedia's view it shows its own playback controls (Android's MediaController).
// Only the members the app calls are here.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {

    private final android.widget.VideoView player;
    private OnPreparedListener onPreparedListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        player = new android.widget.VideoView(context);
        addView(player, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        MediaController controls = new MediaController(context);
        controls.setAnchorView(this);
        player.setMediaController(controls);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
    }

    /** Starts loading the media; the OnPreparedListener is told when it can play. */
    public void setVideoURI(Uri uri) {
        player.setVideoURI(uri);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void start() {
        player.start();
    }

    /** Moves playback to the given position, in milliseconds. */
    public void seekTo(long milliSeconds) {
        player.seekTo((int) Math.min(Integer.MAX_VALUE, Math.max(0, milliSeconds)));
    }
}
