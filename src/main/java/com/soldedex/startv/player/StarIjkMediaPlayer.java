/*
 * Adapts IjkMediaPlayer to IPlayer. The constructor sets decoder, audio, frame-drop and protocol
 * options and registers one MediaPlayerListenerHolder for all engine callbacks. The holder
 * forwards prepared, completion, buffering, error and size events through the notify methods to
 * the IPlayer.Listener. It turns info codes 11000 and 11001 into subtitle rendering or clearing on
 * a SubtitleDisplay. setSubtitleHolder must come before setSubtitleEnabled(true), which rebuilds
 * the display on the stored holder.
 */
package com.soldedex.startv.player;

import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class StarIjkMediaPlayer implements IPlayer {
    /**
     * Created in the constructor and used for the wrapper's whole life; release() frees it.
     */
    private final IjkMediaPlayer ijkPlayer;
    String tag = getClass().getName();
    /**
     * The last subtitle surface passed to setSubtitleHolder; each new SubtitleDisplay built by
     * setSubtitleEnabled(true) draws on it.
     */
    SurfaceHolder surfaceHolder;
    Listener listener;
    /**
     * Replaced or nulled by setSubtitleHolder, setSubtitleEnabled, reset and release, and read by
     * the subtitle callbacks.
     */
    SubtitleDisplay subtitleDisplay;
    boolean hardwareDecode = true;
    MediaPlayerListenerHolder listenerHolder;

    public StarIjkMediaPlayer() {
        // Creation and the static log-level call run under the class lock, so two instances are
        // never constructed at the same time.
        synchronized (StarIjkMediaPlayer.class) {
            ijkPlayer = new IjkMediaPlayer();
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
            // set option
            if (hardwareDecode){
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0 );//1:开启硬解码, 0:关闭硬编码

                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);//1:开启硬解码, 0:关闭硬编码
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            }else {
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);//1:开启硬解码, 0:关闭硬编码
            }
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);//如果丢帧，最大丢帧数量
            // The format layer may open only these protocols, so the URL given to setDataSource
            // must use one of them, e.g. an http or hls stream.
            ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "file,crypto,hls,mpegts,http,tcp");

            // set listener
            listenerHolder = new MediaPlayerListenerHolder(this);
            ijkPlayer.setOnPreparedListener(listenerHolder);
            ijkPlayer.setOnCompletionListener(listenerHolder);
            ijkPlayer.setOnBufferingUpdateListener(listenerHolder);
            ijkPlayer.setOnErrorListener(listenerHolder);
            ijkPlayer.setOnVideoSizeChangedListener(listenerHolder);
            ijkPlayer.setOnInfoListener(listenerHolder);
        }
    }


    @Override
    public void prepare() {
        // Returns at once; readiness arrives later through the holder's onPrepared and then
        // notifyPrepared.
        ijkPlayer.prepareAsync();
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        ijkPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setDataSource(String url) throws IOException {
        Log.e(tag, "setDataSource uri = " + url);
        ijkPlayer.setDataSource(url);
    }

    @Override
    public void setSubtitleEnabled(boolean enabled) {
        // Uses the same lock as onSubtitleInfo and onSubtitleClear, so a render never uses a
        // display that is being replaced here.
        synchronized (StarIjkMediaPlayer.class) {
            if (enabled) {
                ijkPlayer.setSubtitleRenderring(true);
                // Re-registers the info listener because disabling removes it, which also stops
                // the 11000 and 11001 subtitle events.
                ijkPlayer.setOnInfoListener(listenerHolder);
                if (subtitleDisplay != null) {
                    subtitleDisplay.release(); // the one setSubtitleHolder or an earlier call made
                }
                // Built on the holder from setSubtitleHolder; if none was set, the display ignores
                // every call.
                subtitleDisplay = new SubtitleDisplay(surfaceHolder);
            } else {
                ijkPlayer.setSubtitleRenderring(false);
                ijkPlayer.setOnInfoListener(null);
                if (subtitleDisplay != null) {
                    subtitleDisplay.release();
                    subtitleDisplay = null;
                }
            }
        }
    }

    @Override
    public void stop() {
        ijkPlayer.stop();
    }

    @Override
    public void setSubtitleHolder(SurfaceHolder holder) {
        // Builds a display right away and keeps the holder so that later enables can rebuild on
        // the same surface.
        subtitleDisplay = new SubtitleDisplay(holder);
        this.surfaceHolder = holder;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        ijkPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public boolean isPlaying() {
        return ijkPlayer.isPlaying();
    }

    @Override
    public void release() {
        ijkPlayer.release();
        // Releasing the display clears its surface, so no stale subtitle stays visible once the
        // player is gone.
        if (subtitleDisplay != null){
            subtitleDisplay.release();
            subtitleDisplay = null;
        }
    }

    @Override
    public void reset() {
        ijkPlayer.reset();
        // reset also drops the display, so subtitles stay blank until setSubtitleEnabled(true)
        // builds a new one.
        if (subtitleDisplay != null){
            subtitleDisplay.release();
            subtitleDisplay = null;
        }
    }

    /**
     * The notify methods are called from the holder; with no listener set, the event is dropped.
     */
    protected final void notifyPrepared() {
        if (listener != null) {
            listener.onPrepared(StarIjkMediaPlayer.this);
        }
    }

    protected final void notifyBufferingUpdate(int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(StarIjkMediaPlayer.this, percent);
        }
    }

    protected final void notifyVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        if (listener != null) {
            listener.onVideoSizeChanged(StarIjkMediaPlayer.this, width, height, sar_num, sar_den);
        }
    }

    protected final void notifyCompletion() {
        if (listener != null) {
            listener.onCompletion(StarIjkMediaPlayer.this);
        }
    }

    protected final void notifyError(int what, int extra) {
        if (listener != null) {
            listener.onError(StarIjkMediaPlayer.this, what, extra);
        }
    }


    /**
     * Fetches the current subtitle data from the engine and hands it to the display; nothing
     * happens while subtitles are off, because the display is then null.
     */
    protected void onSubtitleInfo() {//渲染字幕
        synchronized (StarIjkMediaPlayer.class) {
            if (subtitleDisplay != null) {
                subtitleDisplay.renderSubtitle(ijkPlayer.getSubtitle());
            }
        }
    }

    protected void onSubtitleClear() {//清除字幕
        synchronized (StarIjkMediaPlayer.class) {
            if (subtitleDisplay != null) {
                subtitleDisplay.clear();
            }
        }
    }

    private class MediaPlayerListenerHolder implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnStartLogListener, IMediaPlayer.OnVideoSizeChangedListener {
        /**
         * Each forwarding callback reads this reference and skips the event when it returns null.
         */
        public final WeakReference<StarIjkMediaPlayer> playerRef;

        public MediaPlayerListenerHolder(StarIjkMediaPlayer player) {
            playerRef = new WeakReference<StarIjkMediaPlayer>(player);
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            StarIjkMediaPlayer player = playerRef.get();
            if (player != null) {
                player.notifyBufferingUpdate(percent);
            }
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            StarIjkMediaPlayer player = playerRef.get();
            if (player != null) {
                player.notifyCompletion();
            }
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            StarIjkMediaPlayer player = playerRef.get();
            if (player != null) {
                player.notifyError(what, extra);
            }
            // Returning true reports the error to the engine as handled.
            return true;
        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Codes 11000 and 11001 call the enclosing player's subtitle methods directly; every
            // other code is ignored, and false is returned for all of them.
            switch (what) {
                case 11000://字幕
                    onSubtitleInfo();
                    break;
                case 11001://清除字幕
                    onSubtitleClear();
                    break;
            }
            return false;
        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, String s) {
            return false;
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            StarIjkMediaPlayer player = playerRef.get();
            if (player != null) {
                player.notifyPrepared();
            }
        }

        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
            StarIjkMediaPlayer player = playerRef.get();
            if (player != null) {
                player.notifyVideoSizeChanged(width, height, sar_num, sar_den);
            }
        }
    }
}
