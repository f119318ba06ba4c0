package com.garnedor.intellinectsschool.intellitestschool.teacher;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client Network uses on Android 5.0 (API 21) and older.
 */
public class MyHttpClient extends DefaultHttpClient {

    public MyHttpClient(Context context) {
        super();
    }
}
