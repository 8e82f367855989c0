/*
 * Binds NohttpDownloadService on demand and passes each DownloadConfig to its configure. Configs
 * added while a bind is in flight wait in pending and are handed over in order on connect. The
 * done listener unbinds and clears service, so the next addDownload binds again. cancel and
 * cancelAll only reach a bound service.
 */
package com.belvenex.http.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belvenex.http.download.service.NohttpDownloadService;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds NohttpDownloadService and hands each download config on to it. The service is unbound
 * once all its downloads are done, so getTask is null while nothing downloads.
 */
public class DownloadManager {

    private static DownloadManager instance;
    private final List<DownloadConfig> pending = new ArrayList<>();
    private NohttpDownloadService service;
    private Context context;
    /**
     * True from bindService until onServiceConnected, so several adds in that window bind only
     * once.
     */
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            binding = false;
            service = ((NohttpDownloadService.LocalBinder) binder).getService();
            // The service gets the context kept by the addDownload call that started this bind.
            service.setContext(context);
            service.setDoneListener(new NohttpDownloadService.OnAllDoneListener() {
                @Override
                public void onAllDone() {
                    // binding is already false here, so the next addDownload queues its config and
                    // binds afresh.
                    context.unbindService(connection);
                    service = null;
                }
            });
            for (DownloadConfig config : pending) {
                service.configure(config);
            }
            pending.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing service routes later adds through pending and a new bind.
            service = null;
        }
    };

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        // Created lazily under the class lock.
        instance = instance == null ? new DownloadManager() : instance;
        return instance;
    }

    public void addDownload(DownloadConfig config, Context context) {
        if (service != null) {
            service.configure(config);
            return;
        }
        pending.add(config);
        if (!binding) {
            binding = true;
            // Only the context of the call that starts a bind is kept; contexts passed while a
            // bind is pending are not used.
            this.context = context;
            context.bindService(new Intent(context, NohttpDownloadService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void cancel(String tag, int position) {
        if (service != null) {
            // Does nothing while unbound, including during a pending bind, so configs still in
            // pending are not cancelled.
            service.cancel(tag, position);
        }
    }

    public void cancelAll() {
        if (service != null) {
            service.cancelAll();
        }
    }

    /**
     * The bound service while downloads run; null when idle.
     */
    public NohttpDownloadService getTask() {
        return service;
    }
}
