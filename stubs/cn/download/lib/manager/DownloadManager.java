// Stand-in for the cn.download.lib download library's DownloadManager (not served by any registry): fetches
// a file through OkHttp into a folder, under the last segment of its address, and reports on the main thread.
package cn.download.lib.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.download.lib.listener.DownloadCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private static DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance(Context context) {
        instance = instance == null ? new DownloadManager() : instance;
        return instance;
    }

    public void download(final String url, String dir, final DownloadCallback callback) {
        HttpUrl address = HttpUrl.get(url);
        final String name = address.pathSegments().get(address.pathSize() - 1);
        final File file = new File(dir, name.isEmpty() ? "download" : name);
        client.newCall(new Request.Builder().url(address).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(-1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        failed(answer.code());
                        return;
                    }
                    long total = answer.body().contentLength();
                    file.getParentFile().mkdirs();
                    try (InputStream in = answer.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long count = 0;
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                            count += length;
                            final int progress = total > 0 ? (int) (count * 100 / total) : 0;
                            main.post(new Runnable() { public void run() { callback.onProgress(progress); } });
                        }
                    }
                    main.post(new Runnable() { public void run() { callback.onDownloaded(file); } });
                } catch (IOException e) {
                    failed(-1);
                }
            }

            private void failed(final int cause) {
                main.post(new Runnable() { public void run() { callback.onFailed(file.getName(), url, cause); } });
            }
        });
    }
}
