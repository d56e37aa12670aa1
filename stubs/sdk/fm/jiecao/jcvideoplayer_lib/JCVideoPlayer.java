/*
 * Stand-in for JieCaoVideoPlayer's JCVideoPlayer, 5.x API (the library can't be had here): a
 * frame around Android's VideoView with a start button. The URL set up is played on tap or by
 * startVideo(); only one player plays at a time. It never goes full screen.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

    public static final int SCREEN_LAYOUT_NORMAL = 0;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private static JCVideoPlayer current;

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen = SCREEN_LAYOUT_NORMAL;
    public String url = "";
    public Object[] objects;
    public VideoView videoView;
    public ImageView startButton;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        init(context);
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(this);
        setOnClickListener(this);
        // Completion and errors both drop back to CURRENT_STATE_NORMAL, whereas the library has
        // separate auto-complete and error states, which this stub does not define.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                return true;
            }
        });
    }

    /** Adds the views a concrete player shows over the video. */
    protected abstract void init(Context context);

    public void setUp(String url, int screen, Object... objects) {
        if (current == this) {
            releaseAllVideos();
        }
        this.url = url;
        this.currentScreen = screen;
        this.objects = objects;
        setUiState(CURRENT_STATE_NORMAL);
    }

    /**
     * The state goes straight to CURRENT_STATE_PLAYING while VideoView is still preparing the URL,
     * whereas the library first passes through a preparing state.
     */
    public void startVideo() {
        releaseAllVideos();
        current = this;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        setUiState(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onClick(View v) {
        if (currentState == CURRENT_STATE_NORMAL) {
            startVideo();
        } else if (currentState == CURRENT_STATE_PLAYING) {
            videoView.pause();
            setUiState(CURRENT_STATE_PAUSE);
        } else {
            videoView.start();
            setUiState(CURRENT_STATE_PLAYING);
        }
    }

    protected void setUiState(int state) {
        currentState = state;
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        startButton.setVisibility(state == CURRENT_STATE_PLAYING ? INVISIBLE : VISIBLE);
    }

    private void release() {
        videoView.stopPlayback();
        setUiState(CURRENT_STATE_NORMAL);
        if (current == this) {
            current = null;
        }
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    /** Leaves full screen if a player is in it; this one never is, so there is nothing to leave. */
    public static boolean backPress() {
        return false;
    }
}
