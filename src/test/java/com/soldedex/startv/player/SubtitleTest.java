/*
 * Plays a channel through HmcPlayer against a GatewayStub, reaches into the prepared player for
 * its IjkMediaPlayer and posts subtitle frames to it directly. Each frame is built by frame() in
 * the byte layout the player decodes. The drawing is seen through Surface, a fake holder that
 * HmcPlayer gets in place of the subtitle view's own holder. Surface keeps the bitmap of the last
 * post, so null in shown means the surface was cleared. Posts take effect on the main looper, so
 * every post is followed by idle() before asserting.
 */
package com.soldedex.startv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.soldedex.startv.bean.Channel;
import com.soldedex.startv.gateway.GatewayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.time.Duration;

import gwstub.GatewayStub;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** Subtitle frames the player reports (info 11000/11001) are drawn on HmcPlayer's subtitle surface. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GatewayManager gateway = GatewayManager.getInstance();
    /**
     * Shared by the anonymous subtitle view and the assertions; JUnit builds a new test instance
     * per test method, so each test starts with an empty one.
     */
    private final Surface surface = new Surface();
    private GatewayStub stub;
    private HmcPlayer hmc;
    /**
     * Set from the listener's onPrepared; play() waits for it to become non-null.
     */
    private IPlayer prepared;

    @Before
    public void setUp() throws Exception {
        stub = new GatewayStub(new File("stubs/gateway/gateway-data.txt"), 3000);
        // Connects to the stub on the loopback address, then polls every 20 ms; assertTrue fails
        // setUp if 3 s pass while still disconnected.
        gateway.connect(InetAddress.getLoopbackAddress().getHostAddress());
        for (long end = System.currentTimeMillis() + 3000; !gateway.isConnected(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        // The host's part: ChannelLiveFragment's two surfaces and its player listener.
        hmc = new HmcPlayer();
        hmc.setVideoSurface(new SurfaceView(app));
        // Overriding getHolder routes every lockCanvas and unlockCanvasAndPost of HmcPlayer's
        // subtitle drawing into surface.
        hmc.setSubtitleSurface(new SurfaceView(app) {
            @Override
            public SurfaceHolder getHolder() {
                return surface;
            }
        });
        hmc.setListener(new IPlayer.Listener() {
            public void onBufferingUpdate(IPlayer player, int percent) {
            }

            public void onCompletion(IPlayer player) {
            }

            public void onError(IPlayer player, int what, int extra) {
            }

            public void onPrepared(IPlayer player) {
                prepared = player;
            }

            public void onVideoSizeChanged(IPlayer player, int width, int height, int sar_num, int sar_den) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The gateway comes from getInstance and can outlive this test; disconnecting it before
        // the stub closes lets the next setUp connect afresh.
        hmc.release();
        gateway.disconnect();
        stub.close();
    }

    @Test
    public void framesAreDrawnCentredAtTheBottomAndCleared() throws Exception {
        IjkMediaPlayer ijk = play(channel(true));
        // A transparent format lets the video surface beneath show through wherever no subtitle
        // pixel is drawn.
        assertEquals(PixelFormat.TRANSPARENT, surface.getRequestedFormat());
        assertTrue(surface.posts > 0);
        assertNull(surface.shown); // cleared when the player is set up

        // Region 0: 3 x 2 pixels in rows of 4: red, key green, opaque black / half-blue, white.
        // Region 1: 2 x 1: yellow (blue 0x40 is not keyed), white.
        int[][] region0 = {{0xFFFF0000, 0xFF00FF00, 0xFF000000, 0xFF123456}, {0x800000FF, 0xFFFFFFFF, 0, 0}};
        // Region 0 has line size 4 but width 3, so its fourth column (0xFF123456) and the zero
        // padding in its second row must not reach the bitmap.
        int[][] region1 = {{0xFFFFFF40, 0xFFFFFFFF}};
        ijk.postSubtitle(frame(new int[]{3, 2}, region0, region1));
        idle();
        Bitmap shown = surface.shown;
        assertNotNull(shown);
        assertEquals(3, shown.getWidth()); // the widest region
        assertEquals(3, shown.getHeight()); // regions stacked: the last on top
        // Centring on the 1280x720 canvas: x = (1280 - 3) / 2 = 638 and y = 720 - 3 = 717, so the
        // bitmap's bottom edge sits on the canvas's bottom edge.
        assertEquals((1280 - 3) / 2, surface.x);
        assertEquals(720 - 3, surface.y);
        // Row 0 is region 1, which is only 2 pixels wide, so the third pixel of that row stays
        // transparent (0).
        assertEquals(0xFFFFFF40, shown.getPixel(0, 0));
        assertEquals(0xFFFFFFFF, shown.getPixel(1, 0));
        assertEquals(0, shown.getPixel(2, 0));
        // Rows 1 and 2 hold region 0; pure green and opaque black are keyed out, while the
        // half-alpha blue keeps its alpha unchanged.
        assertEquals(0xFFFF0000, shown.getPixel(0, 1));
        assertEquals(0, shown.getPixel(1, 1)); // green key
        assertEquals(0, shown.getPixel(2, 1)); // opaque black
        assertEquals(0x800000FF, shown.getPixel(0, 2));
        assertEquals(0xFFFFFFFF, shown.getPixel(1, 2));

        ijk.postSubtitle(null); // 11001
        idle();
        assertNull(surface.shown);
    }

    @Test
    public void subtitlesOffDrawNothingUntilTurnedOn() throws Exception {
        byte[][] frame = dot();
        IjkMediaPlayer ijk = play(channel(false));
        // The channel was created with subtitles off, so this frame must draw nothing even after
        // the looper runs.
        ijk.postSubtitle(frame);
        idle();
        assertNull(surface.shown);

        hmc.setSubtitleEnabled(true); // the channel settings' "on"
        ijk.postSubtitle(frame);
        idle();
        assertNotNull(surface.shown);

        hmc.setSubtitleEnabled(false); // "off" clears the surface
        // Asserted without idle(): turning subtitles off clears the surface at once rather than
        // through the looper.
        assertNull(surface.shown);
        ijk.postSubtitle(frame);
        idle();
        assertNull(surface.shown);
    }

    @Test
    public void framesThatDoNotAddUpAreDroppedAndAnEmptyOneClears() throws Exception {
        IjkMediaPlayer ijk = play(channel(true));
        ijk.postSubtitle(dot());
        idle();
        Bitmap shown = surface.shown;
        assertNotNull(shown);

        byte[][] countTooHigh = dot();
        // Byte 36 holds the region count; claiming 2 while the frame carries only one pixel array
        // must be rejected.
        ByteBuffer.wrap(countTooHigh[0]).putInt(36, 2); // 2 regions, 1 pixel array
        byte[][] wider = dot();
        ByteBuffer.wrap(wider[0]).putInt(0, 2); // width 2 > line size 1
        byte[][] shortPixels = dot();
        ByteBuffer.wrap(shortPixels[0]).putInt(4, 2); // 2 rows, 1 row of data
        // 39 bytes is one short of the 40-byte header.
        byte[][] shortHeader = {new byte[39], dot()[1]};
        for (byte[][] bad : new byte[][][]{countTooHigh, wider, shortPixels, shortHeader}) {
            ijk.postSubtitle(bad);
            idle();
            // A rejected frame must leave the earlier dot on screen as the very same Bitmap
            // object, neither cleared nor replaced.
            assertSame(shown, surface.shown);
        }

        // A frame with zero regions carries only its header and, unlike the malformed ones, clears
        // the surface.
        ijk.postSubtitle(frame(new int[0]));
        idle();
        assertNull(surface.shown);
    }

    private static Channel channel(boolean subtitles) {
        // Only the subtitle flag differs between tests; the other constructor values stay fixed.
        Channel one = new Channel(null, 1, 0, "One", "001", 0, 1, 1, 101, 0, 0, "", 1, 1);
        one.setEnableSubtitle(subtitles);
        return one;
    }

    /** Plays the channel as the live screen does; returns the ijk player once it is prepared. */
    private IjkMediaPlayer play(Channel channel) throws Exception {
        hmc.play(channel);
        // Polls for up to 3 s, running the main looper on each turn so the prepared callback gets
        // delivered.
        for (long end = System.currentTimeMillis() + 3000; prepared == null; Thread.sleep(20)) {
            assertTrue("not prepared", System.currentTimeMillis() < end);
            idle();
        }
        // Reads the private field by reflection so tests can post subtitle frames the way the
        // native side would.
        return ReflectionHelpers.getField(prepared, "ijkPlayer");
    }

    /**
     * A frame as the native renderer hands it over: a 40-byte header (per region width, height,
     * line size; region count at 36) and per region its rows of pixels as B, G, R, A bytes.
     */
    private static byte[][] frame(int[] widths, int[][]... regions) {
        byte[][] frame = new byte[regions.length + 1][];
        // ByteBuffer is big-endian by default, so the header ints are big-endian. Region r's
        // width, height and line size sit at 12r, 12r+4 and 12r+8, which leaves room for three
        // regions before the count at 36.
        ByteBuffer header = ByteBuffer.allocate(40).putInt(36, regions.length);
        for (int r = 0; r < regions.length; r++) {
            // Line size is taken from the first row and counted in pixels; every row of a region
            // must have that many entries.
            int lineSize = regions[r][0].length;
            header.putInt(12 * r, widths[r]).putInt(12 * r + 4, regions[r].length).putInt(12 * r + 8, lineSize);
            ByteBuffer pixels = ByteBuffer.allocate(regions[r].length * lineSize * 4);
            for (int[] row : regions[r]) {
                // Writes each ARGB int low byte first, which yields B, G, R, A; for example
                // 0x800000FF becomes FF 00 00 80.
                for (int c : row) pixels.put((byte) c).put((byte) (c >> 8)).put((byte) (c >> 16)).put((byte) (c >>> 24));
            }
            frame[r + 1] = pixels.array();
        }
        frame[0] = header.array();
        return frame;
    }

    /** One white pixel. */
    private static byte[][] dot() {
        return frame(new int[]{1}, new int[][]{{0xFFFFFFFF}});
    }

    private static void idle() {
        // Moves the main looper's clock 10 ms ahead and runs every task due within that time, so
        // posted subtitle work reaches the surface.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** The host's subtitle surface, 1280x720: keeps the picture last posted (null: cleared). */
    static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * drawn collects the bitmap of the frame being drawn; shown is what the last
         * unlockCanvasAndPost committed.
         */
        Bitmap shown, drawn;
        int x, y, posts;

        @Override
        public Canvas lockCanvas() {
            // Reset at every lock, so a post that draws nothing records null, which is how a
            // cleared surface shows up in shown.
            drawn = null;
            return new Canvas() {
                @Override
                public int getWidth() {
                    // The centring assertions derive x and y from these fixed sizes.
                    return 1280;
                }

                @Override
                public int getHeight() {
                    return 720;
                }

                @Override
                public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                    drawn = bitmap;
                    // Only the latest drawBitmap per lock is kept, with its position cut to whole
                    // pixels.
                    x = (int) left;
                    y = (int) top;
                }
            };
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            shown = drawn;
            // Counts every commit, including those that clear.
            posts++;
        }
    }
}
