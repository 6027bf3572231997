// Stand-in for the JCVideoPlayer library: a player view that plays nothing but keeps its URL, title and play state.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class JCVideoPlayer extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 1;

    /** The player last started, if any. */
    private static JCVideoPlayer currentPlayer;

    protected String url;
    protected String title;
    protected int state = STATE_NORMAL;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click here only changes the recorded state, and no media is loaded or played, unlike
        // JCVideoPlayer, which streams url.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) {
                    stop();
                } else if (JCVideoPlayer.this.url != null) {
                    releaseAllVideos();
                    state = STATE_PLAYING;
                    currentPlayer = JCVideoPlayer.this;
                }
            }
        });
    }

    /** screen is the library's screen mode; this stand-in has only the normal, in-layout one. */
    public void setUp(String url, int screen, String title) {
        stop();
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    private void stop() {
        state = STATE_NORMAL;
        if (currentPlayer == this) {
            currentPlayer = null;
        }
    }

    /** True when the back press closed a full-screen player; this stand-in never goes full screen. */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }
}
