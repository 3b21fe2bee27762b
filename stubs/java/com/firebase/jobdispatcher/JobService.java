// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobService, written for this app; covers
// only what the app uses. Started by GooglePlayDriver, it calls onStartJob at once on the main thread and
// stops itself when onStartJob returns false. No constraints exist here, so onStopJob is never called.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !onStartJob(new Job(getClass().getName(), intent.getStringExtra(GooglePlayDriver.EXTRA_TAG)))) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
