// Stand-in for VolleyPlus's Request (not served): only Method.POST and the hook the queue runs.
package com.android.volley;

public abstract class Request<T> {
    public interface Method {
        int POST = 1;
    }

    /** Runs on the queue's background thread; delivers the answer on the main thread. */
    protected abstract void perform();
}
