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
            "2131099703 color/epg_item_text_focus",
            "2131099704 color/epg_item_text_edit_focus",
            "2131099705 color/epg_item_text_normal",
            "2131099725 color/password_line_color",
            "2131099726 color/password_bg_color",
            "2131099727 color/password_border_color",
            "2131165270 dimen/password_border_radius",
            "2131165271 dimen/password_border_width",
            "2131165272 dimen/password_radius",
            "2131165273 dimen/password_width",
            "2131165330 dimen/scroll_focus_margin",
            "2131165357 dimen/epg_item_space",
            "2131165390 dimen/epg_history_clear_padding",
            "2131165394 dimen/password_split_line_width",
            "2131165395 dimen/password_line_margin",
            "2131165476 dimen/toast_y_offset",
            "2131230823 drawable/epg_item_focus_bg",
            "2131230853 drawable/password_input_bg",
            "2131230874 drawable/epg_history_clear_normal",
            "2131230875 drawable/epg_history_clear_focus",
            "2131230883 drawable/devices_monitor_item_focus",
            "2131230888 drawable/category_item_selected_bg",
            "2131296324 id/btn_cancel",
            "2131296370 id/txt_content",
            "2131296373 id/countdown",
            "2131296399 id/device_name_txt",
            "2131296406 id/deviceName",
            "2131296494 id/name_text",
            "2131296563 id/btn_ok",
            "2131296596 id/programName",
            "2131296759 id/toast_text",
            "2131361797 integer/password_length",
            "2131427390 layout/menu_epg_channel",
            "2131427397 layout/audio_item",
            "2131427421 layout/menu_epg_channel_item",
            "2131427422 layout/menu_epg_category_item",
            "2131427423 layout/menu_epg_category_setting_item",
            "2131427429 layout/star_toast",
            "2131427430 layout/live_landscape_player_view",
            "2131492869 mipmap/channel_bar_progress",
            "2131492870 mipmap/epg_item_right_up_focus",
            "2131492871 mipmap/epg_item_right_up_normal",
            "2131492872 mipmap/epg_item_left_up_focus",
            "2131492873 mipmap/epg_item_left_up_normal",
            "2131492874 mipmap/epg_item_centertb_focus",
            "2131492875 mipmap/epg_item_centertb_normal",
            "2131492879 mipmap/epg_history_logo_normal",
            "2131492880 mipmap/epg_history_logo_focus",
            "2131623979 string/category_all",
            "2131623980 string/category_favorite",
            "2131623981 string/category_history",
            "2131623982 string/category_recording",
            "2131623983 string/category_setting",
            "2131623987 string/recorded_channel_unavailable",
            "2131624010 string/language_default",
            "2131624021 string/channel_bar_loading_name",
            "2131624022 string/channel_bar_loading",
            "2131624023 string/channel_bar_no_program",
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
