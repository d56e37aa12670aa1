/*
 * Stand-in for VideoListPlayer's TextureVideoView (the library can't be had here): a TextureView
 * that plays the given URI in a loop with Android's MediaPlayer once its surface exists.
 */
package com.waynell.videolist.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private Uri uri;
    private MediaPlayer player;
    private boolean playing;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
    }

    public void start() {
        playing = true;
        open();
    }

    public void stop() {
        playing = false;
        releasePlayer();
    }

    public boolean isPlaying() {
        return playing;
    }

    private void open() {
        SurfaceTexture texture = getSurfaceTexture();
        if (uri == null || texture == null || player != null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), uri);
            player.setSurface(new Surface(texture));
            player.setLooping(true);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            stop();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (playing) {
            open();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releasePlayer();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
