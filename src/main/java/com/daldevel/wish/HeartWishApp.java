/*
 * Sets up the process: installs a crash logger, then starts the app's SDKs and services. The
 * uncaught-exception handler sets a flag in shared preferences, writes the crash's stack traces to
 * a file in internal storage and ends the process. onCreate then initialises, in order, the X5
 * environment with the cb callback, RongImManager, the HTTP config, push, AppManager, the network
 * receiver, keep-alive with TraceServiceImpl and AppContext. onTerminate unregisters the network
 * receiver.
 */
package com.daldevel.wish;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.belvenex.http.HttpFacade;
import com.daldevel.f4c.processor.RongImManager;
import com.daldevel.f4c.processor.keeplive.KeepLiveManager;
import com.daldevel.f4c.processor.keeplive.TraceServiceImpl;
import com.daldevel.f4c.processor.net.NetStateChangeReceiver;
import com.daldevel.f4c.processor.util.SharePrefs;
import com.daldevel.f4c.push.PushApplication;
import com.daldevel.f4c.view.AppManager;
import com.daldevel.universe.adsdk.AppContext;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class HeartWishApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                //这里得到的异常信息就可以写入到本地日志了
                try {
                    // Set before any file work, so the flag is stored even when writing the log
                    // fails.
                    SharePrefs.put(getApplicationContext(), "log", true);
                    //写到指定目录，超过2MB时覆盖重写
                    boolean append = false;
                    String path = getFilesDir().getPath() + "/heartwish_bug.log";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.createNewFile();
                        append = true;
                    } else {
                        // Integer division: a file of 2.9 MB gives 2 and is still appended to, and
                        // only from 3 MB is the log rewritten.
                        if ((file.length() / 1024 / 1024) <= 2) {
                            append = true;
                        }
                    }
                    // append false truncates the existing log.
                    FileWriter fw = new FileWriter(file, append);
                    PrintWriter out = new PrintWriter(fw, true);
                    // printStackTrace already prints the cause chain, so the loop below writes
                    // each cause's trace a second time.
                    e.printStackTrace(out);
                    Throwable throwable = e.getCause();
                    while (throwable != null) {
                        throwable.printStackTrace(out);
                        throwable = throwable.getCause();
                    }
                    out.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Ends the process with status 1 without handing the crash to any previous default
                // handler.
                System.exit(1);
            }
        });
        QbSdk.initX5Environment(getApplicationContext(),  cb);
        RongImManager.getInstance().init(getApplicationContext());
        // NoHttp's requests (the coin tasks) carry the cookies the app's other clients keep.
        HttpFacade.getConfig(getApplicationContext()).setCookieEnabled(true).submit();
        PushApplication.getInstance().initPush(getApplicationContext());
        AppManager.getInstance().init(getApplicationContext());
        NetStateChangeReceiver.register(this);
        KeepLiveManager.init(this, TraceServiceImpl.class);
        AppContext.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NetStateChangeReceiver.unregister(this);
    }

    /**
     * Field initialisers run at construction, before onCreate, so cb is already set when it is
     * passed to initX5Environment.
     */
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
        @Override
        public void onViewInitFinished(boolean arg0) {
            // x5内核初始化完成的回调，为true表示x5内核加载成功
            Log.e("karma", "onCoreInitFinished:内核初始化是否成功 " + arg0);
        }

        @Override
        public void onCoreInitFinished() {
        }
    };
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load from the
        // start.
        MultiDex.install(this);
    }


}
