/*
 * Abstracts the media engine that HmcPlayer drives: set the source, the display and subtitle
 * surfaces and the subtitle flag, prepare asynchronously, then stop, reset and release. Listener
 * reports buffering, completion, errors, readiness and video size back to the owner.
 */
package com.soldedex.startv.player;

import android.view.SurfaceHolder;

import java.io.IOException;

public interface IPlayer {
    void prepare();

    void setDisplay(SurfaceHolder surfaceHolder);

    void setListener(Listener listener);

    void setDataSource(String contentUri) throws IOException;

    void setSubtitleEnabled(boolean enabled);
    void stop();

    void setSubtitleHolder(SurfaceHolder surfaceHolder);

    void setScreenOnWhilePlaying(boolean screenOn);

    boolean isPlaying();

    void release();
    void reset();
    interface Listener{
        void onBufferingUpdate(IPlayer player, int percent);

        void onCompletion(IPlayer player);

        void onError(IPlayer player, int what, int extra);

        void onPrepared(IPlayer player);

        void onVideoSizeChanged(IPlayer player, int width, int height, int sar_num, int sar_den);
    }
}
