// Stand-in for VolleyPlus's Volley (not served): hands out a queue that runs requests on background threads.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {
    public static RequestQueue newRequestQueue(Context context) {
        // Volley's own queue comes with a disk cache; this one has none.
        return new RequestQueue();
    }
}
