// Stand-in for VolleyPlus's VolleyError (not served): wraps what made a request fail.
package com.android.volley.error;

public class VolleyError extends Exception {
    public VolleyError(Throwable cause) {
        super(cause);
    }
}
