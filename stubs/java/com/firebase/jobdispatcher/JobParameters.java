// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobParameters, written for this app:
// the job handed to JobService.onStartJob.
package com.firebase.jobdispatcher;

public interface JobParameters {

    String getService();

    String getTag();
}
