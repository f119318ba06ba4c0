package com.solravex.common.ajax;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The library's one Volley queue for its plain HTTP calls.
 */
public class AjaxClient {
    private final RequestQueue requestQueue;

    public AjaxClient(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }
}
