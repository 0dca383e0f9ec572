/*
 * Robolectric tests that drive HGridView the way a remote would, in a 1280x720 dp window at mdpi,
 * where one dp is one pixel. Each test attaches the grid with show(), which also routes the grid's
 * click and focus callbacks into the shared events list. Each test then adds plain Views named by
 * their content description and pumps the main looper so that layout runs. Tile positions are
 * checked in grid coordinates through frame(), and key presses sent with press() are checked
 * against the ordered event log.
 */
package com.soldedex.startv.widget;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The two-row tile grid a caller fills: tile places, mirrored bottom tiles, the focus cursor (or zoom), clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-mdpi")
public class HGridViewTest {
    /**
     * The overridden cursor methods and the listeners from show() write to this log, and each test
     * compares it whole, so the order of entries is part of what is checked.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout screen;
    private HGridView grid;

    @Before
    public void setUp() {
        // In touch mode, requestFocus() does nothing on a view that is not focusable in touch
        // mode, so the focus steps in both tests rely on this call.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new FrameLayout(activity);
        grid = new HGridView(activity);
    }

    @Test
    public void metroGridWithMirrorsAndCursor() {
        // The field is set before any tile is added, and the checks that the vertical and
        // bottom-row tiles come back wrapped depend on it.
        grid.mMirror = true; // no caller turns mirrors on; the package can
        // The subclass logs each view the cursor is moved to. It replaces showIndicator with a
        // bare log entry, so the real indicator never runs.
        CursorView cursor = new CursorView(activity) {
            @Override
            public void setFocusView(View v) {
                events.add("cursor on " + name(v));
                super.setFocusView(v);
            }

            @Override
            public void showIndicator() {
                events.add("cursor nudged");
            }
        };
        Button elsewhere = new Button(activity);
        screen.addView(elsewhere, 100, 50);
        show(cursor);
        grid.setMetroCursorView(cursor);
        View tall = tile("tall"), top = tile("top"), bottom = tile("bottom"), next = tile("next");
        // The third argument picks the row, 0 for the top and 1 for the bottom, as the frames
        // below show. The returned view is what the grid holds, which for the tall tile is a
        // wrapper.
        View tallShown = grid.addItemView(tall, HGridView.Vertical, 0);
        assertSame(grid, grid.addItemView(top, HGridView.Horizontal, 0).getParent());
        View bottomShown = grid.addItemView(bottom, HGridView.Horizontal, 1);
        grid.addItemView(next, HGridView.Horizontal, 0);
        pump(0);

        // a tall tile spans both rows; the bottom row lies under the top one; gaps of hm_divide_size
        assertEquals(new Rect(0, 0, 200, 300), frame(tall));
        // Each top-row tile is 300 by 145. The gap is 10, so the column after the 200-wide tall
        // tile starts at 210. The bottom row starts at 145 + 10 = 155 and ends at 300, level with
        // the tall tile.
        assertEquals(new Rect(210, 0, 510, 145), frame(top));
        assertEquals(new Rect(210, 155, 510, 300), frame(bottom));
        assertEquals(new Rect(520, 0, 820, 145), frame(next));
        // tiles that reach the bottom are wrapped with room for their reflection below
        assertEquals(asList(tall, 360), asList(((ViewGroup) tallShown).getChildAt(0), tallShown.getHeight()));
        assertEquals(asList(bottom, 205), asList(((ViewGroup) bottomShown).getChildAt(0), bottomShown.getHeight()));
        // Positions count tiles in the order they were added (tall 0, top 1, bottom 2, next 3).
        // getItemView returns the bare tile, not its wrapper.
        assertSame(bottom, grid.getItemView(2));

        grid.focusMoveToLeft();
        top.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        // The expected log has "cursor nudged" right after "focus 2 bottom". At the bottom edge
        // the cursor shows its indicator, and focus stays where it is.
        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN); // nowhere further down
        press(KeyEvent.KEYCODE_DPAD_CENTER, 0);
        elsewhere.requestFocus();
        grid.requestFocus(); // focus coming back lands on the last focused tile
        assertEquals(asList("cursor on tall's mirror", "focus 0 tall", "unfocus 0 tall", "cursor on top", "focus 1 top",
                "unfocus 1 top", "cursor on bottom's mirror", "focus 2 bottom", "cursor nudged", "click 2 bottom",
                "unfocus 2 bottom", "cursor on bottom's mirror", "focus 2 bottom"), events);
    }

    @Test
    public void plainGridWithTallTilesZoomsTheFocusedTile() {
        grid.setPadding(0, 46, 0, 0);
        show(null);
        grid.setItemWidth(100);
        grid.setItemHeight(80);
        View a = tile("a"), b = tile("b"), c = tile("c"), d = tile("d");
        grid.addGridItemView(a, 0, 10, 20, true);
        grid.addGridItemView(b, 0, 10, 20);
        grid.addGridItemView(c, 1, 10, 20); // the tall tile holds the first bottom slot
        grid.addGridItemView(d, 0, 10, 20);
        pump(0);
        assertEquals(new Rect(0, 92, 100, 272), frame(a)); // the top row keeps 46 below the padding
        // Columns step by 100 + 10 = 110, and the bottom row starts 80 + 20 = 100 below the top.
        // The tall tile is therefore 80 + 20 + 80 = 180 high, which matches the 10 and 20 passed
        // to addGridItemView.
        assertEquals(new Rect(110, 92, 210, 172), frame(b));
        assertEquals(new Rect(110, 192, 210, 272), frame(c));
        assertEquals(new Rect(220, 92, 320, 172), frame(d));

        b.requestFocus();
        pump(300);
        c.requestFocus();
        pump(300);
        // A scale of 1.5 on both axes is the zoom, and b back at 1 shows that the zoom is undone
        // when focus leaves it.
        assertEquals(asList(1f, 1.5f, 1.5f), asList(b.getScaleX(), c.getScaleX(), c.getScaleY()));
        assertSame(c, grid.getChildAt(grid.getChildCount() - 1)); // drawn over its neighbours
        assertEquals(asList("focus 1 b", "unfocus 1 b", "focus 2 c"), events);

        grid.clearItems(); // refilled: focus coming back goes to the new first tile
        View e = tile("e");
        grid.addGridItemView(e, 0, 10, 20);
        pump(0);
        grid.focusMoveToPreFocused();
        assertTrue(e.isFocused());
    }

    private void show(CursorView cursor) {
        screen.addView(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (cursor != null) screen.addView(cursor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.setContentView(screen);
        grid.setOnItemClickListener((v, pos) -> events.add("click " + pos + " " + name(v)));
        grid.setOnItemFocusCallBackListener((v, pos, hasFocus) -> events.add((hasFocus ? "focus " : "unfocus ") + pos + " " + name(v)));
    }

    private View tile(String name) {
        View tile = new View(activity);
        tile.setContentDescription(name);
        return tile;
    }

    private static String name(View v) {
        return v instanceof MirrorItemView ? ((MirrorItemView) v).getChildAt(0).getContentDescription() + "'s mirror"
                : String.valueOf(v.getContentDescription());
    }

    /** Where a tile lies in the grid. */
    private Rect frame(View v) {
        // Both points are in window coordinates, so subtracting the grid's point removes whatever
        // lies above or left of it. The grid's own padding stays in the result, as the 92 in the
        // second test shows.
        int[] at = new int[2], origin = new int[2];
        v.getLocationInWindow(at);
        grid.getLocationInWindow(origin);
        return new Rect(at[0] - origin[0], at[1] - origin[1], at[0] - origin[0] + v.getWidth(), at[1] - origin[1] + v.getHeight());
    }

    /** A remote key on the window; an arrow nobody takes moves the focus, as the view root does. */
    private void press(int keyCode, int direction) {
        View window = activity.getWindow().getDecorView();
        boolean taken = window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Only an arrow key (a non-zero direction) that no view took leads to a focus search.
        // findFocus() must not be null here, so arrows are pressed only while some view holds
        // focus. A null result leaves focus unchanged.
        View next = taken || direction == 0 ? null : window.findFocus().focusSearch(direction);
        if (next != null) next.requestFocus(direction);
        pump(0);
    }

    private static void pump(long ms) {
        // idleFor advances the paused main looper's clock by ms and runs every task due by then.
        // With 0 it runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
