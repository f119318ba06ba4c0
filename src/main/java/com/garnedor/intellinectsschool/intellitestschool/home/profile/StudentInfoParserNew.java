package com.garnedor.intellinectsschool.intellitestschool.home.profile;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the parent's children list (my-childrens.php) and stores, for the child now chosen
 * (GV "studentId", else the first), the keys the parent screens read: key_of_uid, key_of_password
 * and url (the child's photo).
 */
public class StudentInfoParserNew {
    private final Context context;

    public StudentInfoParserNew(Context context) {
        this.context = context;
    }

    public void parseStudentData_New(String response, String password) throws JSONException {
        SharedPreferences pref = context.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        JSONArray children = new JSONObject(response).getJSONArray("childrens");
        JSONObject child = children.getJSONObject(0);
        for (int i = 0; i < children.length(); i++) {
            if (children.getJSONObject(i).optString("id").equals(pref.getString("studentId", ""))) {
                child = children.getJSONObject(i);
            }
        }
        pref.edit()
                .putString("key_of_uid", child.getString("id"))
                .putString("key_of_password", password)
                .putString("url", child.optString("photo"))
                .apply();
    }
}
