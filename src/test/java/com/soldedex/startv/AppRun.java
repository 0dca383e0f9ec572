package com.soldedex.startv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * ./run.sh: runs the app from its launcher under Robolectric (TvHost, the host's part) and plays
 * the steps of the file named by -Dsteps: "key KEYCODE_X", "wait MS", "shot FILE.png". After each
 * step it prints the top activity and the texts of the focused window. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        TvHost tv = new TvHost();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { if (tv.running()) System.out.println("== (app exited)"); }));
        tv.launch();
        tv.pump(500);
        report(tv, "start");
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("steps")))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+", 2);
                if (w[0].isEmpty() || w[0].startsWith("#")) continue;
                if (w[0].equals("wait")) {
                    tv.pump(Long.parseLong(w[1]));
                } else if (w[0].equals("key")) {
                    tv.key(w[1]);
                } else if (w[0].equals("shot")) {
                    tv.shot(w[1]);
                } else {
                    System.out.println("? unknown step: " + line);
                    continue;
                }
                if (!tv.running()) break;
                report(tv, line.trim());
            }
        }
        tv.close();
    }

    private static void report(TvHost tv, String step) {
        System.out.println("== " + step + " | " + (tv.top() == null ? "(app ended)" : tv.top().getClass().getSimpleName())
                + " | " + tv.texts());
    }
}
