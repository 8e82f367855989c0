package com.belvenex.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.belvenex.http.HttpFacade;
import com.belvenex.http.download.service.NohttpDownloadService;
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

    @Test
    public void eachEntryIsWrittenAndReportedComplete() throws Exception {
        byte[] content = new byte[200_000];
        new java.util.Random(7).nextBytes(content);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        Application app = RuntimeEnvironment.getApplication();
        NohttpDownloadService service = Robolectric.setupService(NohttpDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NohttpDownloadService.class), service.onBind(null));
        HttpFacade.getConfig(app).submit();
        File dir = new File(app.getFilesDir(), "videos");
        List<String> finished = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            public void onDownloadError(int what, Exception exception) {
                finished.add("error " + exception);
            }

            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
            }

            public void onProgress(int what, int percent, long fileCount, long speed) {
                progress.add(percent);
            }

            public void onFinish(int what, String filePath) {
                finished.add(filePath);
            }

            public void onCancel(int what) {
                finished.add("cancel");
            }
        };

        Downloader.newBuilder().addEntry(base + "a.mp4", "a.mp4").setTag(dir.getPath()).setListener(listener).start(app);
        Downloader.newBuilder().addEntry(base + "b.mp4", "b.mp4").setTag(dir.getPath()).setPriority(2)
                .setListener(listener).start(app);
        for (long end = System.currentTimeMillis() + 10000; finished.size() < 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop(0);

        assertEquals(2, finished.size());
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            File file = new File(dir, name);
            assertEquals(true, finished.contains(file.getAbsolutePath()));
            assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        }
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertNull(DownloadManager.getInstance().getTask());
    }
}
