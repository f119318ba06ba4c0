package com.garnedor.intellinectsschool.intellitestschool;

import android.graphics.drawable.Drawable;

import com.android.volley.RequestQueue;

/**
 * The school this build of the app serves, its web pages, and state shared by the parent screens.
 */
public class Constants {

    public static final int SCHOOL_ID = 10;
    public static final String SCHOOL_CODE = "SCHOOL01";

    public static final String FAQ_URL = "https://school-dashboard.example/dashboard/faq.html";
    public static final String TERMS_URL = "https://school-dashboard.example/dashboard/terms.html";
    public static final String SCHOOL_WEBSITE = "https://school.example/";
    public static final String MORE_NEWS_URL = "https://school.example/news/";
    public static final String PLAY_STORE_LINK = "https://school.example/app";

    /** One Volley queue for every request of root Network. */
    public static RequestQueue REQUEST_QUEUE = com.garnedor.intellinectsschool.intellitestschool.teacher.Constants.REQUEST_QUEUE;

    public static boolean FIRST_RUN = true;
    public static int NEW_SECURE_LOGIN_REQUEST_LIMITER = 5;
    public static int ATTENDANCE_CHECK = 0;
    public static String mStringDate = "";

    /** Icons the parent screens show, set by DrawablePainter. */
    public static Drawable NDA_IMAGE, RIGHT_ARROW, DOWNLOAD_ICON, SUBJECT_ICON, USER_ICON, CALENDER_ICON, DESCRIPTION_ICON;
}
