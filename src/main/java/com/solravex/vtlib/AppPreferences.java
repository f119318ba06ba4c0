/*
 * Wraps the private SharedPreferences file named by the AppIdentifier string, giving the library
 * one place to read and write its settings.
 */
package com.solravex.vtlib;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences
{
    private SharedPreferences preferences;

    AppPreferences(Context context)
    {
        preferences = context.getSharedPreferences(context.getString(R.string.AppIdentifier), 0);
    }

    public void putString(String key, String value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the caller until the value is stored.
        editor.commit();
    }

    boolean getBoolean(String key, boolean defaultValue)
    {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue)
    {
        return preferences.getString(key, defaultValue);
    }

    void putBoolean(String key, boolean value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
