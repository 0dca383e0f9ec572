// Stand-in for ijkplayer's IjkMediaPlayer (native video player/renderer, not available): only the
// members the app calls. It decodes and draws nothing: setDataSource stores the URL, prepareAsync
// posts onPrepared on the main looper and then counts as playing (ijk's default
// "start-on-prepared"), stop/reset/release clear that state. It renders no subtitles itself:
// getSubtitle has only the frame a host or test handed to postSubtitle, as the native renderer would.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    private static final String TAG = "IjkMediaPlayer";

    public static final int IJK_LOG_DEBUG = 3;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean playing;
    private boolean subtitleRendering;
    private byte[][] subtitle;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnInfoListener onInfoListener;

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        Log.d(TAG, "setOption " + category + " " + name + "=" + value);
    }

    public void setOption(int category, String name, String value) {
        Log.d(TAG, "setOption " + category + " " + name + "=" + value);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                playing = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setSubtitleRenderring(boolean enabled) {
        subtitleRendering = enabled;
    }

    public byte[][] getSubtitle() {
        return subtitle;
    }

    /**
     * The native renderer's part: the frame (SubtitleDisplay's format) becomes the current
     * subtitle and info 11000 is posted on the main looper; null posts 11001 (clear).
     */
    public void postSubtitle(final byte[][] frame) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                subtitle = frame;
                if (onInfoListener != null) {
                    onInfoListener.onInfo(IjkMediaPlayer.this, frame == null ? 11001 : 11000, 0);
                }
            }
        });
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        playing = false;
        dataSource = null;
        subtitleRendering = false;
    }

    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onErrorListener = null;
        onVideoSizeChangedListener = null;
        onInfoListener = null;
    }
}
