/*
 * Follows the keep-alive chain step by step, since Robolectric records started services without
 * running them. keepAlive starts TraceServiceImpl, whose start command starts WatchDogService. The
 * watchdog's start command schedules exactly one job, and AppExitHelper.exit cancels every pending
 * job.
 */
package com.daldevel.f4c.processor.keeplive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeepLiveManagerTest {

    @Test
    public void workServiceStartsWatchdogWhichSchedulesRestartsUntilExit() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        TraceServiceImpl.traceEnabled = false;
        KeepLiveManager.keepAlive(TraceServiceImpl.class);
        assertEquals(TraceServiceImpl.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(TraceServiceImpl.class).create().startCommand(0, 1);
        assertEquals(WatchDogService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Robolectric.buildService(WatchDogService.class).create().startCommand(0, 1);
        assertEquals(1, scheduler.getAllPendingJobs().size());

        AppExitHelper.exit(app);
        assertEquals(0, scheduler.getAllPendingJobs().size());
    }
}
