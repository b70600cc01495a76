// Stand-in for VolleyPlus's RequestQueue (not served): each added request runs on its own background thread.
package com.android.volley;

public class RequestQueue {
    public <T> Request<T> add(Request<T> request) {
        // Each request gets its own new thread, unlike Volley's fixed pool of dispatcher threads.
        new Thread(request::perform, "volley-standin").start();
        return request;
    }
}
