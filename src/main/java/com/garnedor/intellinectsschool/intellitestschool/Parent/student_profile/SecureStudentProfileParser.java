/*
 * Writes sixteen string fields of one student JSON object into a single preferences edit. Some of
 * these keys are later read by the profile screen's getData and header code.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.student_profile;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies one student JSON object into the "Garnedor Ventures" preferences. It renames
 * camelCase fields to the keys the profile screen reads, e.g. bloodGroup to blood_group.
 */
public class SecureStudentProfileParser {

    /**
     * getString throws JSONException for a missing key, which ends the method before apply, so
     * nothing from that call is saved. A JSON null is stored as the text "null".
     */
    public void parseStudent(Context context, JSONObject intent) throws JSONException {

        SharedPreferences sharedPreferences = context.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("gr_no", intent.getString("gr_no"));
        editor.putString("roll_no", intent.getString("roll_no"));
        editor.putString("blood_group", intent.getString("bloodGroup"));
        editor.putString("class_id", intent.getString("classId"));
        editor.putString("allergy", intent.getString("allergy"));
        editor.putString("mother_name", intent.getString("mother_name"));
        editor.putString("father_name", intent.getString("father_name"));
        editor.putString("board", intent.getString("board"));
        editor.putString("udise_no", intent.getString("udiseNo"));
        editor.putString("garnedor_id", intent.getString("intellinectId"));
        editor.putString("aadharCard", intent.getString("aadharCard"));
        editor.putString("address", intent.getString("address"));
        editor.putString("photo_url", intent.getString("photo_url"));
        editor.putString("birth_date", intent.getString("birthDate"));
        editor.putString("father_mobile", intent.getString("father_mobile"));
        editor.putString("mother_mobile", intent.getString("mother_mobile"));
        // apply updates the in-memory values at once and writes to disk in the background, so
        // readers in the same process see the new values straight away.
        editor.apply();
    }
}
