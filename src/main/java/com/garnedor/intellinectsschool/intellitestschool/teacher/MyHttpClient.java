package com.garnedor.intellinectsschool.intellitestschool.teacher;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client Network uses on old platform versions.
 */
public class MyHttpClient extends DefaultHttpClient {
    final Context context;

    public MyHttpClient(Context context) {
        this.context = context;
    }
}
