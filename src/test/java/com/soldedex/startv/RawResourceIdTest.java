package com.soldedex.startv;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** The raw resource ids written in the code resolve to the resources they mean. */
@RunWith(RobolectricTestRunner.class)
public class RawResourceIdTest {

    private static final String[] MEANT = {
            "2131099725 color/password_line_color",
            "2131099726 color/password_bg_color",
            "2131099727 color/password_border_color",
            "2131165270 dimen/password_border_radius",
            "2131165271 dimen/password_border_width",
            "2131165272 dimen/password_radius",
            "2131165273 dimen/password_width",
            "2131165330 dimen/scroll_focus_margin",
            "2131165394 dimen/password_split_line_width",
            "2131165395 dimen/password_line_margin",
            "2131165476 dimen/toast_y_offset",
            "2131230853 drawable/password_input_bg",
            "2131296324 id/btn_cancel",
            "2131296370 id/txt_content",
            "2131296373 id/countdown",
            "2131296406 id/deviceName",
            "2131296563 id/btn_ok",
            "2131296596 id/programName",
            "2131296759 id/toast_text",
            "2131361797 integer/password_length",
            "2131427429 layout/star_toast",
            "2131624010 string/language_default",
            "2131624077 string/distribution_channel"
    };

    @Test
    public void everyRawIdResolvesToItsResource() throws IOException {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        TreeSet<String> inTable = new TreeSet<>();
        for (String row : MEANT) {
            String[] p = row.split(" ");
            int id = Integer.parseInt(p[0]);
            assertEquals(p[0], p[1], res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
            inTable.add(p[0]);
        }
        // every raw id in the code is in the table (bean/Channel holds greenDAO hashes, com/rd its own R)
        TreeSet<String> inCode = new TreeSet<>();
        Pattern raw = Pattern.compile("\\b21[0-9]{8}\\b");
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java")
                    && !f.toString().contains("com/rd/") && !f.endsWith("Channel.java"))::iterator) {
                Matcher m = raw.matcher(new String(Files.readAllBytes(f), "UTF-8"));
                while (m.find()) inCode.add(m.group());
            }
        }
        assertEquals(inCode, inTable);
    }
}
