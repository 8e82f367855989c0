/*
 * On each run, while KeepLiveManager is running, asks it to keep the configured work service
 * alive, then reports the job finished, with no restart asked after a stop.
 */
package com.daldevel.f4c.processor.keeplive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (KeepLiveManager.running) {
            KeepLiveManager.keepAlive(KeepLiveManager.workService);
        }

        // false代表非持续执行
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        //false代表不需要重新开启
        return false;
    }
}
