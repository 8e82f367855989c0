/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the package and opens
 * the system installer for it. A caller takes the shared instance and passes a base URL, a
 * parameter map and an UpdateCallback to check. check first requires five keys in the map, then
 * executes a CheckTask with them. The callback gets the outcome through onResponse or onError,
 * parses the body with Gson into UpdateInfo, and compares it with the installed versionCode. It
 * then routes to onDownload, onComplete, onNoUpdate or onFailure, which subclasses implement.
 */
package stkj.com.util.um;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import cn.download.lib.listener.DownloadCallback;
import cn.download.lib.manager.DownloadManager;
import stkj.com.util.model.UpdateResponse;
import stkj.com.util.model.UpdateResponse.UpdateInfo;
import stkj.com.util.model.UpdateResponse.UpdateStatus;

public class UpdateManager {
    private static final Object LOCK = new Object();
    /**
     * Created when the class loads, so every getInstance call returns this same object.
     */
    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        synchronized (LOCK) {
            return INSTANCE;
        }
    }

    private UpdateManager() {
    }

    public void check(Context context, String baseUrl, Map<String, String> params,
                      UpdateCallback callback) {
        // Validation runs before any task is created, so a map missing a key throws on the
        // caller's thread and no request starts; a null map throws from the first containsKey
        // call.
        validateParams(params);
        new CheckTask(context, baseUrl, params, callback).execute();
    }

    /**
     * Only presence is tested, so a key mapped to null or an empty value passes; keys are checked
     * in fixed order, e.g. a map holding only prcs and dir fails with "no sign!".
     */
    private void validateParams(Map<String, String> params) {
        if (!params.containsKey("prcs")) {
            throw new RuntimeException("no prcs!");
        }
        if (!params.containsKey("dir")) {
            throw new RuntimeException("no dir!");
        }
        if (!params.containsKey("sign")) {
            throw new RuntimeException("no sign!");
        }
        if (!params.containsKey("cp")) {
            throw new RuntimeException("no cp !");
        }
        if (!params.containsKey("aid")) {
            throw new RuntimeException("no aid !");
        }
    }

    /**
     * Turns a raw response into update-specific hooks; subclasses must supply onDownload,
     * onComplete and onFailure and may override the other public steps.
     */
    public static abstract class UpdateCallback implements ResponseListener {

        private final Context context;
        /**
         * A Handler built with no Looper argument binds to the constructing thread's Looper, so
         * the callback must be created on a Looper thread, normally the main one, where the dialog
         * will then run.
         */
        private final Handler handler = new Handler();

        public UpdateCallback(Context context) {
            this.context = context;
        }


        @Override
        public void onResponse(Response response) {
            if (DEBUG) {
                Log.e("UM", "onResponse, " + response);
            }
            if (response.isSuccessful()) {
                final UpdateInfo info = parseResponse(response);
                // Null stands for both an unparseable body and one lacking data, update or status,
                // so both end in onNoUpdate rather than onFailure.
                if (info != null) {
                    // Runs for every parsed result, before and regardless of the version test.
                    onBeforeUpdate(info);
                    // E.g. a remote versionCode of 12 against an installed 11 posts the dialog; 11
                    // against 11 does not.
                    if (isUpdateAvailable(info, getVersionCode(context))) {
                        // The dialog is posted rather than shown here, and the status routing
                        // below proceeds without waiting for it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(info);
                            }
                        });
                    }
                    // Non-null here because parseResponse returns only infos whose status is set.
                    UpdateStatus status = info.status;
                    if (isStatusValid(status)) {
                        onDownload(status);
                    } else {
                        onComplete();
                    }
                } else {
                    onNoUpdate();
                }
            } else {
                if (DEBUG) {
                    Log.e("UM", "request failure ");
                }
                onFailure();
            }

        }

        public void onBeforeUpdate(UpdateInfo info) {

        }

        public void onNoUpdate() {
            // do nothing
        }

        /**
         * Request exceptions end in onFailure, the same as an unsuccessful response.
         */
        @Override
        public void onError(Exception e) {
            if (DEBUG) {
                Log.e("UM", "request failure, ", e);
            }
            onFailure();
        }

        /**
         * 接收到响应后的解析函数 ， 解析成功返回 {@link UpdateInfo} , 否则返回null
         */
        public UpdateInfo parseResponse(Response response) {
            // Any Throwable, including malformed JSON, is caught and turned into a null result.
            try {
                String body = response.getBody();
                if (DEBUG) {
                    Log.e("UM", "onResponse body: " + body);
                }
                UpdateResponse rsp = new Gson().fromJson(body, UpdateResponse.class);
                if (rsp != null && rsp.data != null
                        && rsp.data.update != null && rsp.data.update.status != null) {
                    return rsp.data.update;
                }

            } catch (Throwable e) {
                if (DEBUG) {
                    Log.e("UM", "parse response error", e);
                }
            }
            return null;
        }

        public void showUpdateDialog(final UpdateInfo info) {
            //已经回到了主线程
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A non-Activity context gets no dialog at all, so no download can be started from it.
            if (!(context instanceof Activity)) {
                if (DEBUG) {
                    Log.e("UM", "onUpdateApplication not activity return");
                }
                return;
            }
            // With forceUpdate, back and outside taps cannot dismiss the dialog; only the two
            // buttons close it.
            if (info.forceUpdate /*是否需要强制升级*/) {
                builder.setCancelable(false); //不可取消对话框
            }
            builder.setMessage(info.message)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    DownloadCallback callback = new DownloadCallback() {

                                        @Override
                                        public void onFailed(String fileName,
                                                                 String url, int cause) {
                                            super.onFailed(fileName, url, cause);
                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                            super.onProgress(progress);
                                        }

                                        @Override
                                        public void onDownloaded(File file) {
                                            super.onDownloaded(file);
                                            // A package not signed as this app is deleted, not installed.
                                            if (!isSignedLikeThisApp(file)) {
                                                file.delete();
                                                return;
                                            }
                                            // The verified file is handed to the system installer
                                            // as a file Uri with the package-archive MIME type.
                                            Intent intent = new Intent(
                                                    Intent.ACTION_VIEW);
                                            // 执行动作
                                            intent.setDataAndType(Uri.fromFile(file),
                                                    "application/vnd.android.package-archive");
                                            context.startActivity(intent);
                                        }
                                    };
                                    // The app's own folder, not the shared storage that any app may write to.
                                    File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                                    // getExternalFilesDir returns null when shared storage is
                                    // unavailable, so the internal files directory is used
                                    // instead.
                                    DownloadManager.getInstance(context).download(info.downloadUrl, (dir == null ? context.getFilesDir() : dir).getAbsolutePath(), callback);
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Declining a forced update finishes the current Activity.
                                    if (info.forceUpdate && context instanceof Activity) {
                                        ((Activity) context).finish();
                                    }
                                }
                            }).create().show();
        }

        /**
         * 版本是否需要升级
         *
         * @param newest  新版本信息, {@link #parseResponse(Response)} 返回值
         * @param current 当前应用的版本号
         * @return true 需要升级版本
         */
        public boolean isUpdateAvailable(UpdateInfo newest, int current) {
            // A null info counts as no update; only a strictly greater remote versionCode
            // qualifies.
            return newest != null && newest.versionCode > current;
        }

        /**
         * 下载状态是否有效(下载百分比)
         *
         * @return valid true 表示需要下载
         */
        public boolean isStatusValid(UpdateResponse.UpdateStatus status) {
            // Zero counts are valid, so total 0 and downloaded 0 still go to onDownload; a
            // negative in either field routes to onComplete.
            return status != null && status.total >= 0 && status.downloaded >= 0;
        }

        /**
         * Receives the server's status when both its counts are non-negative.
         */
        public abstract void onDownload(UpdateStatus status);

        /**
         * Called after a parsed response whose status holds a negative total or downloaded count.
         */
        protected abstract void onComplete();

        /**
         * Called for unsuccessful responses and request exceptions, not for unparseable bodies.
         */
        public abstract void onFailure();

        /**
         * True when the package file carries the same signing certificates as the installed app.
         */
        public boolean isSignedLikeThisApp(File apk) {
            // The archive's certificate array must equal the installed app's element by element,
            // in order; an unreadable archive yields null info and false.
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo archive = manager.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
                return archive != null && archive.signatures != null && Arrays.equals(archive.signatures,
                        manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Yields 0 when the lookup fails, so any positive remote versionCode then counts as newer.
         */
        public int getVersionCode(Context context) {
            int versionCode = 0;
            try {
                versionCode = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                if (DEBUG) {
                    Log.e("UM", "getAppVersionCode error ", e);
                }
            }
            return versionCode;
        }
    }

    /**
     * While false, every Log.e guarded by it in the nested callback is skipped.
     */
    private static boolean DEBUG = false;
}
