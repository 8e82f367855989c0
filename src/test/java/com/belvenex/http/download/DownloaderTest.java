/*
 * Serves the same 200,000 random bytes for any /files/ path, and a 404 for paths ending in
 * "missing", with the download service bound in-process. Four builders run: a.mp4 twice, sharing
 * one result list, then b.mp4 and the missing file at priorities 2 and 3, sharing a second list.
 * The test checks where each ended, that both files hold the served bytes, and that the last
 * progress reported is 100.
 */
package com.belvenex.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.belvenex.http.HttpFacade;
import com.belvenex.http.download.service.NohttpDownloadService;
import com.daldevel.f4c.TestSupport;
import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {

    /** Each entry reaches its own listener; the same url twice downloads once; a failed entry ends too. */
    @Test
    public void eachEntryIsWrittenAndReportedComplete() throws Exception {
        byte[] content = new byte[200_000];
        // A fixed seed gives the same bytes on every run; random content makes a truncated or
        // shifted write fail the byte comparison.
        new java.util.Random(7).nextBytes(content);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("missing")) {
                // Length -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not bind services by itself; registering this service's binder makes
        // binding to NohttpDownloadService return it.
        NohttpDownloadService service = Robolectric.setupService(NohttpDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NohttpDownloadService.class), service.onBind(null));
        // The facade's config is submitted before any download starts.
        HttpFacade.getConfig(app).submit();
        File dir = new File(app.getFilesDir(), "videos");
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();

        // Each builder gets its own listener, yet first must end up holding a single path.
        for (int i = 0; i < 2; i++) {
            Downloader.newBuilder().addEntry(base + "a.mp4", "a.mp4").setFileFolder(dir.getPath())
                    .setListener(listener(first, progress)).start(app);
        }
        Downloader.newBuilder().addEntry(base + "b.mp4", "b.mp4").setFileFolder(dir.getPath()).setPriority(2)
                .setListener(listener(second, progress)).start(app);
        Downloader.newBuilder().addEntry(base + "missing", "c.mp4").setFileFolder(dir.getPath()).setPriority(3)
                .setListener(listener(second, progress)).start(app);
        // Done once both entries of the second list have ended and the manager holds no task.
        TestSupport.until(() -> second.size() == 2 && DownloadManager.getInstance().getTask() == null);
        server.stop(0);

        assertEquals(List.of(new File(dir, "a.mp4").getAbsolutePath()), first);
        assertEquals(new File(dir, "b.mp4").getAbsolutePath(), second.get(0));
        // The 404 entry ends through onDownloadError.
        assertTrue(second.get(1).startsWith("error"));
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            assertArrayEquals(content, Files.readAllBytes(new File(dir, name).toPath()));
        }
        // progress is shared by all listeners, so this is the final percent from whichever
        // download reported last.
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    /**
     * Records each end in ended: the file path on finish, "error ..." on failure, "cancel" on
     * cancel; onStart is ignored.
     */
    private static DownloadListener listener(List<String> ended, List<Integer> progress) {
        return new DownloadListener() {
            public void onDownloadError(int what, Exception exception) {
                ended.add("error " + exception);
            }

            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            public void onProgress(int what, int percent, long fileCount, long speed) {
                progress.add(percent);
            }

            public void onFinish(int what, String filePath) {
                ended.add(filePath);
            }

            public void onCancel(int what) {
                ended.add("cancel");
            }
        };
    }
}
