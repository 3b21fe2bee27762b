// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.GooglePlayDriver, written for this app;
// covers only what the app calls. There are no Play services here: a scheduled job is run at once by
// starting its JobService (which must be declared in the manifest), with no constraints and no retries.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver implements Driver {

    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void schedule(Job job) {
        Intent intent = new Intent().setClassName(context, job.getService()).putExtra(EXTRA_TAG, job.getTag());
        context.startService(intent);
    }
}
