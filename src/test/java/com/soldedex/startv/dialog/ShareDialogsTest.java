/*
 * Shows each share dialog from a Robolectric FragmentActivity, checks its texts and countdown,
 * then drives OK, Cancel, Back and the timeout. Each answer is recorded as "ok <which>" or "cancel
 * <which>" in a list that can also be written from the countdown's timer thread. The main looper
 * is pumped by hand after each click or key, so posted work runs before anything is asserted. The
 * timeout is reached quickly by writing 1 into the dialog's private remainingSeconds field. The
 * two dialogs differ after Back: ShareProgramDialog stays showing, while TvShareDialog is removed.
 */
package com.soldedex.startv.dialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.soldedex.startv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The two share dialogs a caller can open: texts, a 60 s countdown, and OK / Cancel / Back / timeout reported to the caller's listeners. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * The expected -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, the which
     * values the dialogs pass to these listeners.
     */
    private final DialogInterface.OnClickListener ok = (d, which) -> answers.add("ok " + which);
    private final DialogInterface.OnClickListener cancel = (d, which) -> answers.add("cancel " + which);
    /**
     * setup() takes the activity through create, start and resume, so its fragment manager can
     * show dialogs. tearDown walks it back down after each test.
     */
    private final ActivityController<FragmentActivity> caller = Robolectric.buildActivity(FragmentActivity.class).setup();

    @After
    public void tearDown() {
        caller.pause().stop().destroy();
    }

    @Test
    public void shareProgramDialog() throws Exception {
        ShareProgramDialog dialog = ShareProgramDialog.newInstance(ok, cancel);
        dialog.setInfo(new String[]{"Bedroom TV", "News"});
        show(dialog);
        assertEquals("Bedroom TV", text(dialog, R.id.deviceName));
        assertEquals("News", text(dialog, R.id.programName));
        // The countdown shows 59 only after its first tick. waitFor polls for up to about 3 s, so
        // the tick has to come in real time within that window.
        waitFor(() -> "(59s)".equals(text(dialog, R.id.countdown)));

        dialog.getView().findViewById(R.id.btn_ok).performClick();
        pump();
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        back(dialog);
        // Back is reported through the cancel listener with the same which value as the Cancel
        // button.
        assertEquals(asList("ok -1", "cancel -2", "cancel -2"), answers);
        assertTrue(dialog.getDialog().isShowing()); // the caller closes it

        // With remainingSeconds at 1, the next tick reaches zero and fires the timeout, which must
        // arrive as a fourth answer and as a cancel.
        setRemainingSeconds(dialog, ShareProgramDialog.class.getDeclaredField("remainingSeconds"));
        waitFor(() -> answers.size() == 4);
        assertEquals("cancel -2", answers.get(3));
    }

    @Test
    public void tvShareDialog() throws Exception {
        TvShareDialog dialog = openTvShareDialog();
        assertEquals("Living room shares: News", text(dialog, R.id.txt_content));
        waitFor(() -> "59s".equals(text(dialog, R.id.title)));

        dialog.getView().findViewById(R.id.btn_ok).performClick();
        pump();
        dialog.getView().findViewById(R.id.btn_cancel).performClick();
        back(dialog);
        assertEquals(asList("ok -1", "cancel -2", "cancel -2"), answers);
        assertFalse(dialog.isAdded()); // Back also closes it

        // A new dialog is needed for the timeout case, because Back already removed the first one.
        TvShareDialog second = openTvShareDialog();
        setRemainingSeconds(second, TvShareDialog.class.getDeclaredField("remainingSeconds"));
        waitFor(() -> answers.size() == 4);
        assertEquals("cancel -2", answers.get(3));
        assertFalse(second.isAdded());
    }

    private TvShareDialog openTvShareDialog() throws Exception {
        TvShareDialog dialog = TvShareDialog.newInstance(ok, cancel);
        Bundle args = new Bundle();
        args.putString("message", "Living room shares: News");
        dialog.setArguments(args);
        show(dialog);
        return dialog;
    }

    private void show(DialogFragment dialog) throws Exception {
        // Both dialogs are shown under the tag "share". The pump lets the fragment transaction
        // commit, so getDialog() returns the created dialog.
        dialog.show(caller.get().getSupportFragmentManager(), "share");
        pump();
        assertTrue(dialog.getDialog().isShowing());
    }

    /** Skips the first 59 seconds: the next tick is the last. */
    private static void setRemainingSeconds(DialogFragment dialog, Field remaining) throws Exception {
        remaining.setAccessible(true);
        remaining.setInt(dialog, 1);
    }

    private static void back(DialogFragment dialog) {
        View window = dialog.getDialog().getWindow().getDecorView();
        // A dialog starts tracking Back on key down and acts on key up, so both events are sent
        // through the window's decor view.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pump();
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private static void pump() {
        // idle() runs everything already queued on the main looper, including work posted there
        // from the countdown thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The countdown runs on a timer thread in real time. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 60 tries, 50 ms apart, gives about 3 s in all. The call after the loop turns a
        // condition that never held into a failed assertion.
        for (int i = 0; i < 60 && !condition.call(); i++) {
            Thread.sleep(50);
            pump();
        }
        assertTrue(condition.call());
    }
}
