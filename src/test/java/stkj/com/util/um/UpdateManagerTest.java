/*
 * Runs UpdateManager's check against a loopback HTTP server. The server answers /check with aid=7
 * by a forced-update JSON whose version comes from a shared counter, and it serves the APK bytes
 * on every other path. With version 2 the test expects a non-cancellable dialog whose positive
 * button downloads into the app's external Downloads folder and starts an install only when the
 * archive's signature matches the app's. With version 1 it expects no dialog. waitUntil drives the
 * main looper, since the work crosses background threads and posted callbacks.
 */
package stkj.com.util.um;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stkj.com.util.model.UpdateResponse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {

    @Test
    public void aNewerVersionIsOfferedAndDownloadedAndNoneWhenCurrent() throws Exception {
        // The counter holds 2 for the two download rounds, which must be offered an update, and is
        // set to 1 at the end, which must not be.
        AtomicInteger latest = new AtomicInteger(2);
        byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, and base uses the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            // The query is read only for /check because of the short-circuit. Every other request,
            // base/wish-2.apk included, gets the APK bytes.
            boolean check = exchange.getRequestURI().getPath().equals("/check")
                    && exchange.getRequestURI().getQuery().contains("aid=7");
            byte[] body = !check ? apk : ("{\"data\":{\"update\":{\"status\":{\"total\":0,\"downloaded\":0},\"versionCode\":"
                    + latest.get() + ",\"forceUpdate\":true,\"message\":\"v" + latest.get()
                    + "\",\"downloadUrl\":\"" + base + "/wish-2.apk\"}}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The support library's AlertDialog needs an AppCompat theme on the activity that shows
        // it.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        Map<String, String> params = new HashMap<>();
        // Each required key gets its own name as its value; only aid is looked at by the server,
        // and it must be 7.
        for (String key : new String[]{"prcs", "dir", "sign", "cp"}) {
            params.put(key, key);
        }
        params.put("aid", "7");
        AtomicInteger answers = new AtomicInteger();
        UpdateManager.UpdateCallback callback = new UpdateManager.UpdateCallback(activity) {
            public void onDownload(UpdateResponse.UpdateStatus status) {
                answers.incrementAndGet();
            }

            protected void onComplete() {
            }

            public void onFailure() {
            }
        };

        // The package lands in the app's own folder and is installed only when signed as the app.
        PackageManager packages = activity.getPackageManager();
        // The app is given signature 0a0b, and the archive signatures set below are compared
        // against it.
        shadowOf(packages).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "wish-2.apk");
        // The first archive is signed by another key and must not be installed; the second matches
        // the app and must be.
        for (String signer : new String[]{"0c0d", "0a0b"}) {
            PackageInfo archive = new PackageInfo();
            archive.signatures = new Signature[]{new Signature(signer)};
            shadowOf(packages).setPackageArchiveInfo(file.getPath(), archive);
            // A one-byte file sits at the target first, so the wait below ends only once that file
            // is gone or an install intent has started.
            Files.write(file.toPath(), new byte[1]);
            // Cleared so that the wait sees this round's dialog rather than an earlier one.
            ShadowDialog.reset();
            UpdateManager.getInstance().check(activity, base + "/check", params, callback);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> !file.exists() || shadowOf(activity).peekNextStartedActivity() != null);
            // peek leaves the intent queued, so after the mismatching round none may be there yet.
            assertEquals(signer.equals("0a0b"), shadowOf(activity).peekNextStartedActivity() != null);
        }
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getPath(), install.getData().getPath());
        // The placeholder byte must have been replaced by the served APK.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        ShadowDialog.reset();
        latest.set(1);
        UpdateManager.getInstance().check(activity, base + "/check", params, callback);
        // Waits for the third onDownload call, then idles the looper once more so that a late
        // dialog or an extra call still shows up in the asserts.
        waitUntil(() -> answers.get() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);
        assertEquals(3, answers.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Polls for up to ten seconds and idles the main looper every 20 ms so posted callbacks run.
     * On timeout it returns quietly and leaves the next assert to fail.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
