/*
 * Crashes two real threads and checks that the app-wide uncaught-exception handler appends a
 * report to star-crash.txt on external storage and then hands each crash on. The handler's private
 * defaultHandler field is swapped by reflection for a lambda that records each thread and
 * exception pair, so the crashes reach a recorder instead of the platform. The finally block puts
 * the original handler back whatever the assertions do.
 */
package com.soldedex.startv.application;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An uncaught exception anywhere in the app goes to the crash file, then to the handler that was there before. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void crashesAreAppendedToTheCrashFileThenPassedOn() throws Exception {
        File crashFile = new File(Environment.getExternalStorageDirectory(), "star-crash.txt");
        // Deleting first leaves only this run's reports in the file, so exactly two "Date: "
        // headers can be counted. A missing file is fine, because delete then just returns false.
        crashFile.delete();
        List<Object[]> passedOn = new ArrayList<>();
        Field previous = ExceptionHandler.class.getDeclaredField("defaultHandler");
        previous.setAccessible(true);
        Object platformHandler = previous.get(ExceptionHandler.getInstance());
        // stands for the platform's handler, which would end the process
        previous.set(ExceptionHandler.getInstance(), (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(new Object[]{t, e}));
        try {
            RuntimeException first = new IllegalStateException("first crash");
            Thread thread = crashOn(first);
            crashOn(new RuntimeException("second crash", new IOException("disk full")));

            String log = new String(Files.readAllBytes(crashFile.toPath()), UTF_8);
            // A limit of -1 keeps trailing empty pieces, so the piece count minus one is the
            // number of "Date: " headers. For example, two reports split into three pieces.
            assertEquals(2, log.split("Date: ", -1).length - 1);
            assertTrue(log, log.indexOf("Message: first crash") < log.indexOf("Message: second crash"));
            assertTrue(log, log.contains("Cause: java.io.IOException: disk full"));
            assertTrue(log, log.contains("java.lang.IllegalStateException: first crash\n\tat " + getClass().getName()));
            // The free heap can never exceed the whole heap, so the two figures in the first
            // report must keep that order once bytes has converted them to the same unit.
            assertTrue(log, bytes(log, "VM_free_Heap_Size") <= bytes(log, "VM_Heap_Size"));
            assertEquals(2, passedOn.size());
            // Only the first pair is checked, and by identity: the handler must pass on the very
            // thread and exception object.
            assertSame(thread, passedOn.get(0)[0]);
            assertSame(first, passedOn.get(0)[1]);
        } finally {
            previous.set(ExceptionHandler.getInstance(), platformHandler);
        }
    }

    /**
     * The uncaught exception is dispatched on the dying thread before it ends, so join returns
     * only after the report is written and passed on. Each call therefore finishes its crash
     * before the next one starts or the file is read.
     */
    private static Thread crashOn(RuntimeException e) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw e;
        });
        thread.start();
        thread.join();
        return thread;
    }

    /** A size of the first report, e.g. "1.5 kB" as 1536. */
    private static double bytes(String log, String label) {
        // Only the first match is used, so the figures come from the first report. The comma
        // removal drops digit grouping, and the unit picks a power of 1024 by its index in the
        // list. For example, "2,048 MB" gives 2048 × 1024².
        Matcher m = Pattern.compile(label + ": ([\\d.,]+) (\\w+)").matcher(log);
        assertTrue(label, m.find());
        return Double.parseDouble(m.group(1).replace(",", ""))
                * Math.pow(1024, Arrays.asList("B", "kB", "MB", "GB", "TB").indexOf(m.group(2)));
    }
}
