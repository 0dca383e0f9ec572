/*
 * Draws subtitle regions delivered as a byte[][] onto a transparent surface. buffer[0] is a header
 * of big-endian ints: region r has its width, height and line size at bytes 12r to 12r+11, and the
 * region count sits at bytes 36 to 39. buffer[r+1] holds that region's pixels at four bytes each.
 * The regions are stacked vertically into one ARGB bitmap, drawn centred at the bottom of the
 * canvas. After release, clear and renderSubtitle return at once.
 */
package com.soldedex.startv.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.SurfaceHolder;

public class SubtitleDisplay {


    String tag = getClass().getSimpleName();
    SurfaceHolder holder;

    /**
     * A null holder leaves the object inert; otherwise the surface is made transparent and wiped
     * at once.
     */
    public SubtitleDisplay(SurfaceHolder holder) {
        this.holder = holder;
        if (holder == null){
            return;
        }
        holder.setFormat(PixelFormat.TRANSPARENT);
        clear();
    }

    /**
     * Maps a signed byte to 0..255, e.g. -1 becomes 255 and 127 stays 127.
     */
    public static final int toUnsignedInt(byte x) {
        int i = x;
        if (i < 0) {
            i += 256;
        }
        return i;
    }
    public void clear(){
        if (holder == null){
            return;
        }
        // lockCanvas may return null, e.g. before the surface exists; then nothing is drawn and no
        // unlock is needed.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null){
            canvas.drawColor(Color.TRANSPARENT);
            Paint paint = new Paint();
            // CLEAR mode zeroes every pixel, alpha included, which a transparent drawColor in the
            // default mode cannot do.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            holder.unlockCanvasAndPost(canvas);
        }
    }
    public void renderSubtitle(byte[][] buffer){//渲染字幕
        if (holder == null){
            return;
        }
        // At least 40 header bytes are needed because the region count is read from bytes 36 to
        // 39.
        if (buffer == null || buffer.length < 1 || buffer[0] == null || buffer[0].length < 40){
            return;
        }
        int regionCount = (buffer[0][36]<<24&0xFF000000)|(buffer[0][37]<<16&0xFF0000)|(buffer[0][38]<< 8&0xFF00) | (buffer[0][39]& 0xFF);
        // A count of zero or less means there is no subtitle, so the surface is wiped.
        if (regionCount <= 0){
            clear();
            return;
        }
        // Each region needs its own pixel array and a 12-byte header entry: e.g. 2 regions require
        // buffer.length of at least 3 and buffer[0].length of at least 24.
        if (regionCount > buffer.length - 1 || 12L * regionCount > buffer[0].length){
            Log.e(tag, "display subtitle region count " + regionCount + " does not match data");
            return;
        }
        int[] w = new int[regionCount];
        int[] h = new int[regionCount];
        int[] linesize = new int[regionCount];
        int y = 0;
        int x = 0;
        int i = 0;
        int j = 0;
        int maxw = 0;
        int maxh = 0;
        for (int r = 0; r < regionCount; r++ ){
            w[r] = (buffer[0][12*r]<<24&0xFF000000)|(buffer[0][12*r+1]<<16&0xFF0000)|(buffer[0][12*r+2]<< 8&0xFF00) | (buffer[0][12*r+3]& 0xFF);
            h[r] = (buffer[0][12*r+4]<<24&0xFF000000)|(buffer[0][12*r+5]<<16&0xFF0000)|(buffer[0][12*r+6]<< 8&0xFF00) | (buffer[0][12*r+7]& 0xFF);
            linesize[r] = (buffer[0][12*r+8]<<24&0xFF000000)|(buffer[0][12*r+9]<<16&0xFF0000)|(buffer[0][12*r+10]<< 8&0xFF00) | (buffer[0][12*r+11]& 0xFF);
            // A region is rejected when a size is negative, its width exceeds its line size, or
            // its data holds fewer than h × linesize × 4 bytes; e.g. h 20 with linesize 300 needs
            // 24000 bytes. One bad region drops the whole frame.
            if (w[r] < 0 || h[r] < 0 || linesize[r] < 0 || w[r] > linesize[r] || buffer[r+1] == null
                    || (long) h[r] * Math.max(linesize[r], 1) * 4 > buffer[r+1].length){
                Log.e(tag, "display subtitle w" + r + ":" + w[r] +"  h" + r + ":" + h[r] + "   linesize" + r + ":" + linesize[r] + "data:" + (buffer[r+1] == null ? null : new String(buffer[r+1])));
                return;
            }
            // The bitmap height is the sum of the region heights, and its width is that of the
            // widest region.
            y+=h[r];
            if (w[r] > maxw){
                maxw = w[r];
            }

        }
        maxh = y;
        if (maxw <= 0 || maxh <= 0){
            clear();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(maxw, maxh, Bitmap.Config.ARGB_8888);
        int[][] colors = new int[regionCount][];
        y = 0;
        x = 0;
        i = 0;
        j = 0;
        // Regions are placed from last to first, so region regionCount-1 lands at the top of the
        // bitmap and region 0 at the bottom.
        for (int t = regionCount - 1; t >= 0; t-- ){
            colors[t] = new int[h[t]*linesize[t]];
            for (i = 0; i < h[t]; ++i) {
                for (j = 0; j < linesize[t]; ++j) {
                    // A pixel whose byte 1 is above 0x40 while its byte 0 is below 0x40 becomes
                    // fully transparent.
                    if (toUnsignedInt(buffer[t+1][i*linesize[t]*4 + j*4 + 1]) > 0x40 && toUnsignedInt(buffer[t+1][i*linesize[t]*4 + j*4 ]) < 0x40){
                        colors[t][i*linesize[t] + j] = 0;
                    }else {
                        // Otherwise byte 3 becomes alpha and bytes 2, 1 and 0 become red, green
                        // and blue; e.g. bytes 10 20 30 FF give 0xFF302010.
                        int color = (toUnsignedInt(buffer[t+1][i*linesize[t]*4 + j*4 + 3])<<24&0xFF000000)|(toUnsignedInt(buffer[t+1][i*linesize[t]*4 + j*4 + 2])<<16&0xFF0000)|(toUnsignedInt(buffer[t+1][i*linesize[t]*4 + j*4 + 1])<< 8&0xFF00) | (toUnsignedInt(buffer[t+1][i*linesize[t]*4 + j*4 + 0])& 0xFF);
                        // Opaque black is made transparent as well.
                        if (color == 0xff000000){
                            colors[t][i * linesize[t] + j] = 0;
                        }else {
                            colors[t][i * linesize[t] + j] = color;
                        }
                        if (colors[t][i*linesize[t] + j] != 0){


                            Log.e(tag, " data = " + Integer.toHexString(colors[t][i*linesize[t] + j]));
                        }
                    }
                }
            }
            // The row stride is linesize, but only the first w columns are copied, so padding past
            // w never reaches the bitmap.
            bitmap.setPixels(colors[t], 0, linesize[t], x, y, w[t], h[t]);
            y += h[t];
        }

        Paint paint = new Paint();
        if (holder != null){
            synchronized (holder){
                holder.setFormat(PixelFormat.TRANSPARENT);
                Canvas canvas = holder.lockCanvas();
                if (canvas != null){
                    Log.e(tag, "canvas width = " + canvas.getWidth() + " height = " + canvas.getHeight() + "bmpw = " + maxw + " bmph = " + maxh);
                    // Wipes the previous frame before the new bitmap is drawn.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawColor(Color.TRANSPARENT);
                    // Centred horizontally and aligned to the bottom: on a 1920×1080 canvas, a
                    // 600×80 bitmap goes to (660, 1000).
                    canvas.drawBitmap(bitmap, (canvas.getWidth()-maxw)/2, canvas.getHeight()-maxh, paint);
                    holder.unlockCanvasAndPost(canvas);
                }else {
                    Log.e(tag, "display subtitle failed");
                }
            }

        }
    }
    public void release(){
        clear();
        holder = null;
    }
}
