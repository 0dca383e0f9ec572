/*
 * Drives the app's update path under Robolectric against an UpdateStub that serves version data
 * and an APK from a file written by data(). One test launches the app in a TvHost and follows its
 * screens and keys to the installer intent, which the host reports on System.out. The other tests
 * call AppUpdateUtil, DownLoadService, NewVersionActivity and FileDownloader directly. Download
 * outcomes are seen through broadcasts caught by a receiver for the five ACTIONS, and started
 * activities and services through Robolectric's shadow of the application. setUp resets the static
 * state the app keeps, its storage path and downloading flag, for each test.
 */
package com.soldedex.startv.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.soldedex.startv.R;
import com.soldedex.startv.TvHost;
import com.soldedex.startv.activity.NewVersionActivity;
import com.soldedex.startv.application.HomeVariable;
import com.soldedex.startv.bean.AppInfo;
import com.soldedex.startv.dao.DbManager;
import com.soldedex.startv.service.DownLoadService;
import com.soldedex.startv.util.FileDownloader;
import com.soldedex.startv.util.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import updstub.UpdateStub;

/**
 * The update check asks the update server (stand-in) and opens the update screens; the
 * newer APK is downloaded with progress broadcasts, checked against its MD5 and handed to the
 * installer through the FileProvider; a file that fails the check is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * The tests index these: 0 start, 1 progress update, 2 complete, 3 download failure, 4
     * checksum failure.
     */
    private static final String[] ACTIONS = {"com.soldedex.startv.DOWNLOAD_FILE_START_ACTION",
            "com.soldedex.startv.DOWNLOAD_FILE_UPDATE_ACTION", "com.soldedex.startv.DOWNLOAD_FILE_COMPLETE_ACTION",
            "com.soldedex.startv.DOWNLOAD_FILE_FAIL_ACTION", "com.soldedex.startv.CHECK_FILE_FAIL_ACTION"};
    /** The box's storage: one place for the whole class, as on a device (the app keeps its path in a static). */
    @ClassRule
    public static TemporaryFolder storage = new TemporaryFolder();
    /**
     * Per-test files: the stub's data file and the chunked download's target.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    private UpdateStub server;
    private TvHost tv;
    /**
     * The real System.out, saved so tearDown can restore it after a test replaces it.
     */
    private PrintStream out;
    private ServiceController<DownLoadService> download;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        // The app keeps this directory in a static field, so each test points it at the class's
        // storage again.
        AppUpdateUtil.hometvDir = storage.getRoot().getPath() + "/hometv";
        // The flag is static and runDownload waits for it to be false, so every test must start
        // with it false.
        HomeVariable.isDownloading = false;
        // Points the app's update check at the stub on loopback.
        ShadowSystemProperties.override("persist.hmc.update_host", "127.0.0.1:" + UpdateStub.PORT);
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) filter.addAction(action);
        // Registered on the application context, so broadcasts come through the main looper and
        // appear only after it is idled.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // Restored first, so output from the rest of the cleanup reaches the console again.
        if (out != null) System.setOut(out);
        if (tv != null) tv.close();
        if (download != null) download.destroy();
        if (server != null) server.close();
        DbManager.destroy();
    }

    @Test
    public void atStartANewerVersionIsOfferedDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        // Version 2, named 1.1, is newer than the installed 1.0, so the check offers it.
        server = new UpdateStub(data(2, "1.1"), UpdateStub.PORT);
        out = System.out;
        ByteArrayOutputStream host = new ByteArrayOutputStream(); // what the host reports, e.g. what the system would open
        // The tee keeps console output while copying it into host, where the installer intent the
        // host reports can be searched; autoflush is on.
        System.setOut(new PrintStream(new TeeStream(out, host), true));
        tv = new TvHost();
        tv.launch();
        // Pumps the host 100 ms at a time, for up to 8 s, until the update screen is on top.
        for (long end = System.currentTimeMillis() + 8000; !(tv.top() instanceof NewVersionActivity); tv.pump(100)) {
            assertTrue("no update screen", System.currentTimeMillis() < end);
        }
        // The backslash-n in the data file's description is shown as a real line break.
        assertEquals("[Current version: 1.0] [Latest version: 1.1] [Nouveautés : zapping plus rapide.\nBug fixes.] [Upgrade] [Cancel] ", tv.texts());

        // On a TV the Upgrade button has the focus (onResume); under Robolectric views are in touch
        // mode until attached, so the description has it and DOWN moves to Upgrade (a no-op on a TV).
        tv.key("KEYCODE_DPAD_DOWN");
        // Centre on the focused Upgrade button starts the download.
        tv.key("KEYCODE_DPAD_CENTER");
        // The APK lands in the storage root under the name the data file gives.
        File apk = new File(storage.getRoot(), "hometv-2.apk");
        for (long end = System.currentTimeMillis() + 8000; !host.toString().contains("INSTALL_PACKAGE"); tv.pump(100)) {
            assertTrue("no install", System.currentTimeMillis() < end);
        }
        // flg=0x10000001 is FLAG_ACTIVITY_NEW_TASK (0x10000000) plus
        // FLAG_GRANT_READ_URI_PERMISSION (0x1).
        assertTrue(host.toString(), host.toString().contains("- the system would open: Intent { act=android.intent.action.INSTALL_PACKAGE "
                + "dat=content://com.soldedex.hometv.fileProvider/... typ=application/vnd.android.package-archive flg=0x10000001 }"));
        // The data file's size 300 gives 300 * 1024 = 307200 bytes on disk.
        assertEquals(300 * 1024, apk.length());
        // The update screen stays as it was after the hand-over to the installer.
        assertEquals("[Current version: 1.0] [Latest version: 1.1] [Nouveautés : zapping plus rapide.\nBug fixes.] [Upgrade] [Cancel] ", tv.texts());
    }

    @Test
    public void atStartNoPageUnlessANewerVersionFromSettingsTheUpToDatePage() throws Exception {
        // The same version as the one installed, so nothing newer is offered.
        server = new UpdateStub(data(1, "1.0"), UpdateStub.PORT);
        // checkUpdate, the start path, opens no page when the version is not newer.
        AppUpdateUtil.checkUpdate(app, true);
        assertNull(startedActivity());
        // checkAndPrompt, the settings path, opens the up-to-date page instead.
        AppUpdateUtil.checkAndPrompt(app, false);
        Intent page = startedActivity();
        assertEquals("com.soldedex.startv.activity.NoNewVersionActivity", page.getComponent().getClassName());
        // AppInfo keeps the backslash and the n as two characters; only the screen turns them into
        // a line break.
        assertEquals("Nouveautés : zapping plus rapide.\\nBug fixes.", ((AppInfo) page.getParcelableExtra("appInfo")).getDescription());
    }

    @Test
    public void downloadBroadcastsProgressThenInstallsOnlyAFileWithTheRightMd5() throws Exception {
        server = new UpdateStub(data(2, "1.1"), UpdateStub.PORT);
        AppInfo info = AppUpdateUtil.fetchAppInfo();
        // startDownload starts DownLoadService through the app; runDownload builds that service
        // from the started intent.
        AppUpdateUtil.startDownload(info);
        runDownload();
        File apk = new File(AppUpdateUtil.getApkPath(info));
        assertEquals(ACTIONS[0], broadcasts.get(0).getAction());
        List<Integer> progress = new ArrayList<>();
        // Every broadcast between the first and the last must be a progress update.
        for (Intent b : broadcasts.subList(1, broadcasts.size() - 1)) {
            assertEquals(ACTIONS[1], b.getAction());
            progress.add(b.getIntExtra("progress", -1));
        }
        // More than two updates are required, the first above 0 and the last 100, each strictly
        // higher than the one before.
        assertTrue(progress.toString(), progress.size() > 2 && progress.get(0) > 0 && progress.get(progress.size() - 1) == 100);
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        Intent complete = broadcasts.get(broadcasts.size() - 1);
        assertEquals(ACTIONS[2], complete.getAction());
        assertEquals(apk.getPath(), complete.getStringExtra("file"));
        assertFalse(HomeVariable.isDownloading);
        Intent install = startedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The file in the storage root is exposed under the provider's external path.
        assertEquals(Uri.parse("content://com.soldedex.hometv.fileProvider/external/hometv-2.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());

        // The same release with a checksum the file does not have: Upgrade downloads it again (the
        // file on disk fails the check), the check fails and the screen shows its failure panel.
        String json = "{\"version\":2,\"versionName\":\"1.1\",\"downloadUrl\":\"" + info.getDownloadUrl() + "\",\"size\":300,\"checkSum\":\"00000000000000000000000000000000\"}";
        // Parsed from JSON so that only checkSum differs from the release already downloaded.
        Intent screen = new Intent(app, NewVersionActivity.class).putExtra("appInfo", JsonUtil.fromJson(json, AppInfo.class));
        Activity newVersion = Robolectric.buildActivity(NewVersionActivity.class, screen).setup().get();
        broadcasts.clear();
        newVersion.findViewById(R.id.btn_upgrade).performClick();
        // The first controller's service is destroyed so that runDownload can build a fresh one
        // from the next started intent.
        download.destroy();
        runDownload();
        // The download itself completes and only the checksum check after it fails, so completion
        // comes second to last and the check failure last.
        assertEquals(ACTIONS[2], broadcasts.get(broadcasts.size() - 2).getAction());
        assertEquals(ACTIONS[4], broadcasts.get(broadcasts.size() - 1).getAction());
        // No installer intent is started for a file that failed the check.
        assertNull(startedActivity());
        assertEquals(View.VISIBLE, newVersion.findViewById(R.id.rl_download_failed).getVisibility());
        assertEquals(View.GONE, newVersion.findViewById(R.id.btn_upgrade).getVisibility());
    }

    @Test
    public void aDownloadWithoutAContentLengthIsReadToItsEnd() throws Exception {
        byte[] body = new byte[5000];
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // chunked, no Content-Length
            ex.getResponseBody().write(body);
            ex.close();
        });
        chunked.start();
        File file = new File(tmp.getRoot(), "hometv-2.apk");
        List<Object> results = new ArrayList<>();
        // The assertions below rely on the callbacks having run by the time download returns,
        // since the server is stopped right after.
        FileDownloader.download("http://127.0.0.1:" + chunked.getAddress().getPort() + "/hometv-2.apk", file.getPath(),
                new FileDownloader.IFileDownloadCallBack() {
                    public void onStart() {
                    }

                    public void onProgress(int progress) {
                    }

                    public void onSuccess(File f) {
                        results.add(f);
                    }

                    public void onFailure(Exception e) {
                        results.add(e);
                    }
                });
        chunked.stop(0);
        // Exactly one callback, onSuccess with the target file; a failure would put its exception
        // in the list instead.
        assertEquals(Arrays.asList(file), results);
        // All 5000 bytes are written although the response carried no length.
        assertEquals(body.length, file.length());
    }

    /** Runs the DownLoadService the app started, until its last broadcast has arrived. */
    private void runDownload() throws Exception {
        // getNextStartedService takes the intent the app started and removes it from the queue;
        // flags 0, start id 1.
        download = Robolectric.buildService(DownLoadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        for (long end = System.currentTimeMillis() + 8000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // An empty string before any broadcast, so the equals checks below simply fail.
            String last = broadcasts.isEmpty() ? "" : broadcasts.get(broadcasts.size() - 1).getAction();
            // Stops once not downloading and the last broadcast ends the run: a download failure,
            // a checksum failure, or completion with an activity already started. Completion alone
            // is not enough, because a checksum failure can still follow it, as in the second half
            // of the progress test.
            if (!HomeVariable.isDownloading && (last.equals(ACTIONS[3]) || last.equals(ACTIONS[4])
                    || last.equals(ACTIONS[2]) && shadowOf(app).peekNextStartedActivity() != null)) break;
            assertTrue("download timed out", System.currentTimeMillis() < end);
        }
    }

    /** The activity the app has started once the update check (on its own thread) has answered, or null. */
    private Intent startedActivity() throws Exception {
        // Polls for up to 2 s, moving the main looper's clock 20 ms per turn so that tasks posted
        // by the checking thread run.
        for (long end = System.currentTimeMillis() + 2000; shadowOf(app).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once; null when none came.
        return shadowOf(app).getNextStartedActivity();
    }

    private File data(int version, String name) throws Exception {
        // TemporaryFolder.newFile fails if the name already exists, so data() can be called only
        // once per test.
        File f = tmp.newFile("update-data.txt");
        // Three pipe-separated lines: version and name, the description, and the APK name with its
        // size; the Java escape writes a literal backslash-n into the file.
        Files.write(f.toPath(), Arrays.asList("version|" + version + "|" + name,
                "description|Nouveautés : zapping plus rapide.\\nBug fixes.", "apk|hometv-" + version + ".apk|300"));
        return f;
    }

    private static class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws java.io.IOException {
            // Only the single-byte write is overridden, so every byte, including those from array
            // writes, goes to both streams in order.
            a.write(c);
            b.write(c);
        }
    }
}
