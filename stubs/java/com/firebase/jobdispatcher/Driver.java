// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.Driver, written for this app: what
// actually runs a scheduled job.
package com.firebase.jobdispatcher;

public interface Driver {

    void schedule(Job job);
}
