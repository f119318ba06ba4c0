package com.garnedor.intellinectsschool.intellitestschool.Parent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnedor.intellinectsschool.intellitestschool.Network;
import com.garnedor.intellinectsschool.intellitestschool.utils.CommonConstant;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Test helper: the login state the dashboard stores for a child of a parent, and row lookups. */
public final class ParentChild {
    private ParentChild() {
    }

    /** Aarav Kulkarni, 1 A: the seed parent's first child. */
    public static void first() {
        select("1", "Aarav Kulkarni", "1", "A", "11");
    }

    /** Diya Kulkarni, 5 A: the seed parent's second child. */
    public static void second() {
        select("10", "Diya Kulkarni", "5", "A", "51");
    }

    /** Vihaan Rao, 1 B: the child of the second seed parent (9810000008), whose division has no homework or messages. */
    public static void ofEmptyDivision() {
        select("4", "Vihaan Rao", "1", "B", "12");
    }

    private static void select(String id, String name, String cls, String div, String classDivId) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences pref = context.getSharedPreferences("Garnedor Ventures", Context.MODE_PRIVATE);
        pref.edit().putBoolean("loggedInFlag", true).putString("loginType", "parent")
                .putString("key_of_school_id", "10").putString("studentId", id).putString("sName", name)
                .putString(CommonConstant.CLASS_NAME, cls).putString(CommonConstant.ISIRIS_DIVNAME, div)
                .putString("schoolDiv", div).putString(CommonConstant.CLASS_DIV_ID, classDivId)
                .putString(CommonConstant.ROLE, "Father").putString("key_of_role", "Father")
                .putString("attendanceType", "monthly").commit();
        try {
            // Network keeps the preferences of the first Application of the JVM; each test has its own.
            Field f = Network.class.getDeclaredField("sharedPreferences");
            f.setAccessible(true);
            f.set(null, pref);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The view of an adapter position, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
