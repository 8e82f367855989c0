/*
 * Downloads an update package over HTTP for any component that binds to the service and calls
 * downloadApk on the returned binder. The body is streamed into a ".part" file beside
 * apkFile(context), which is renamed into place only after the copy finishes. A downloading flag
 * shared by the binder and the OkHttp callbacks turns away a second request while one is running.
 * Results are shown as toasts posted to the main looper, because OkHttp runs its callbacks on its
 * own threads.
 */
package com.daldevel.f4c.presenter.updateapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the app's update package, bound by the screens that offer the update; the file lands at
 * apkFile(context).
 */
public class DownAppService extends Service {

    private final DownloadBinder binder = new DownloadBinder();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set when a call is enqueued and cleared in both callbacks, so a second downloadApk during a
     * transfer only shows the busy toast. It lives on this service instance and starts false again
     * if the service is recreated.
     */
    private boolean downloading;

    public static File apkFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable; the app's internal
        // files folder is used then, so the returned path is never built on a null folder.
        return new File(dir == null ? context.getFilesDir() : dir, "heartwish_update.apk");
    }

    public class DownloadBinder extends Binder {

        public void downloadApk(String url) {
            if (downloading) {
                toast("正在下载中...");
                return;
            }
            downloading = true;
            toast("开始下载");
            client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    downloading = false;
                    toast("下载失败");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        File file = apkFile(DownAppService.this);
                        // Streaming into a sibling ".part" file keeps a half-written download away
                        // from apkFile's path, and the rename below moves it there only after
                        // every chunk has been written.
                        File part = new File(file.getPath() + ".part");
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(part);
                        byte[] buffer = new byte[8192];
                        int read;
                        // Copies in 8 KB chunks until read returns -1 at the end of the body.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        out.close();
                        if (!part.renameTo(file)) {
                            throw new IOException("rename failed");
                        }
                        toast("下载完成");
                    } catch (IOException e) {
                        Log.e("DownAppService", "download failed", e);
                        toast("下载失败");
                    } finally {
                        // Runs after success, a non-2xx status and an I/O error alike, so a later
                        // downloadApk is accepted again and the response's connection is released.
                        downloading = false;
                        response.close();
                    }
                }
            });
        }
    }

    private void toast(final String msg) {
        // Toasts need a thread with a Looper, and this may be called from OkHttp's dispatcher
        // thread, so the message is posted to the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DownAppService.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
