// Stand-in for com.devbrackets.android.exomedia.listener.OnPreparedListener (ExoMedia; the served
// 5.0.0 lacks setVideoURI and needs androidx.core 1.7+): told when the VideoView's media is ready
// to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
