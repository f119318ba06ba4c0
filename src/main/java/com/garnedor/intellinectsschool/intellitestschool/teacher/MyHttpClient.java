package com.garnedor.intellinectsschool.intellitestschool.teacher;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client Network.executeService falls back to on old Android versions: a plain client
 * made for the given context.
 */
public class MyHttpClient extends DefaultHttpClient {

    private final Context context;

    public MyHttpClient(Context context) {
        super();
        this.context = context;
    }
}
