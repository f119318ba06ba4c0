/*
 * Holds the app-wide values for the teacher side as static members of one class: server address
 * and path pieces, status strings sent back by the server, keys for shared preferences and intent
 * extras, notification and push numbers, upload codes, file-extension lists and image-size limits.
 * Nearly all members are static final literals, so a class that reads one gets the value built
 * into its own code. A few fields are not final (several URLs, RESULT_JSON, LOGIN_STATUS, the
 * notification counters, ACADEMIC_YEAR, TEACHER_GARNEDOR_ID, TEACHER_ROLE,
 * CHAT_CLASS_GROUP_LENGTH, IP_ADDRESS). Those form shared state that any class in the process can
 * reassign and every reader then sees. Loading the class builds one Volley request queue, and
 * setColors recolours a view's gradient background.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher;

import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.garnedor.intellinectsschool.intellitestschool.fcm.GarnedorApp;

/**
 * Every member is static, so the class is used without creating instances.
 */
public class Constants {

    public static final String APP_NAMESPACE = "com.example.app";
    public static final int MY_PERMISSIONS_READ_PHONE_STATE = 0;
    public static final long DEMO_SCHOOL_ID = 1L;
    /**
     * Its text is USER_ALREADY_REGISTER and USER_MOBILE_REGISTERED_WITH_ANOTHER joined by "Or", so
     * it is a third, separate status string, and an equals check against either of those two does
     * not match it.
     */
    public static final String USER_MOBILE_REGISTERED = "UserIsAlreadyRegisterOrDeviceRegisteredWithAnotherNumber";

    /**
     * Host and path are kept apart and joined by concatenation; the host has no trailing slash and
     * the path starts with one, so plain joining yields a single separator.
     */
    public static final String IP_ADDRESS_ACT = "http://service.example";
    public static final String BASE_URL_ACT = "/WS/index_main.php";

    /**
     * The port is part of this host string, so only BASE_URL_DASHBOARD or another path starting
     * with a slash should be appended.
     */
    public static final String IP_ADDRESS_SCHOOL_APP = "http://203.0.113.20:8090";
    public static final String BASE_URL_DASHBOARD = "/SchoolApp";

    /**
     * Holds the same path text as BASE_URL_ACT.
     */
    public static final String BASE_URL = "/WS/index_main.php";

    public static final String USER_ALREADY_REGISTER = "UserIsAlreadyRegister";
    public static final String USER_MOBILE_REGISTERED_WITH_ANOTHER = "DeviceRegisteredWithAnotherNumber";
    public static final String USER_MOBILE_NOT_REGISTERED = "MobileNumberIsNotRegister";

    public static final String USER_MAX_DEVICE_REGISTERED = "UserMaxDeviceRegistered";

    /**
     * Key strings are only useful if the writer and the reader of a stored value use the same
     * constant, so changing a value here makes entries saved under the old text unreachable.
     */
    public static final String KEY_OF_USERNAME = "kOfUserName";
    public static final String KEY_OF_USER_ID = "kOfUserId";
    public static final String KEY_OF_PASSWORD = "kOfPassword";
    public static final String KEY_OF_IMAGE = "kOfImage";
    public static final String KEY_OF_MOBILE_NUMBER = "kOfMobileNumber";
    public static final String KEY_OF_USER_DISPLAY_NAME = "kOfUserDisplayName";
    public static final String KEY_OF_PARENT_TABLE_ID = "kOfParentTableId";
    public static final String KEY_ROOM_ID = "kRoom_Id";
    public static final String KEY_ROOM_NAME = "kRoom_Name";
    public static final String KEY_ROOM_IMAGE_PATH = "kRoom_Img_Path";
    public static final String KEY_ROOM_IMAGE_EXT = "kRoom_Img_Ext";
    public static final String KEY_ROOM_PERMISSION = "kRoom_Permission";
    public static final String KEY_ROOM_IMAGE_DOWNLOADED_DATE = "kRoom_Img_Download_Date";
    public static final String KEY_LAUNCH_CHAT = "key_go_to_chat";
    /**
     * Every room key above and KEY_ROOM_CLASS_CHAT and KEY_ROOM_COUNT begin with this text, so a
     * prefix match on it picks up all of them but not KEY_LAUNCH_CHAT.
     */
    public static final String KEY_ROOM_ = "kRoom_";
    public static final String KEY_ROOM_CLASS_CHAT = "kRoom_Class_Chat";
    public static final String KEY_ROOM_COUNT = "kRoom_count";
    public static final int ROOM_DIS_NAME_LENGTH = 10;
    public static final String ROOM_ICONS_LOCATION = "RoomIcons";

    public static final String KEY_IS_GUARDIAN = "kIsGuardian";
    public static final String KEY_IS_STUDENT = "kIsStudent";
    public static final String KEY_ACCEPT_TERM = "kAccept_Terms";

    public static final String HIDETERMSANDCONDBUTTON = "hide_terms_cond_button";

    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";
    public static final String DEVICE_ID = "taraba123";
    public static final String MOBILE_NO = "1234567890";
    public static final String MOBILE_NUMBER = "4321098765";
    /**
     * Joining a login id and a device id with "-" and later splitting on "-" gives back two parts
     * only when neither id itself contains a hyphen.
     */
    public static final String LOGINID_DEVICEID_SEP = "-";

    public static final String ROLE = "";
    public static final String PREF_LOGIN_FLAG = "login_flag";
    public static final String PERMISSIONS_READ = "permissions_read";
    public static final String PERMISSIONS_READ_WRITE = "permissions_read_write";
    public static final String LATEST_TIMETABLE_ID = "latest_timetable_ID";
    public static final String LATEST_EXAMTIMETABLE_ID = "latest_examtimetable_ID";
    public static final String LATEST_MESSAGE_ID = "latest_message_ID";
    public static final String LATEST_HOMEWORK_ID = "latest_homework_ID";
    public static final String LATEST_CIRCULAR_ID = "latest_circular_ID";
    public static final String LATEST_EVENT_ID = "latest_event_ID";
    public static final String LATEST_NEWS_ID = "latest_news_ID";
    public static final String CACHED_DATE = "CachedDate";
    public static final String CACHE_CLEAR = "cacheClear";
    /**
     * These three group-name constants share one value, so equals cannot tell them apart and,
     * being interned literals, they are even the same String object.
     */
    public static final String CHAT_CHECK_CLASS_GROUP_NAME = "nogroup";
    public static final String CHAT_CLASS_GROUP_NAME = "nogroup";
    /**
     * A number kept as text and not final; Integer.parseInt turns the initial value into -1, and
     * any reassignment is seen by every class in the process.
     */
    public static  String CHAT_CLASS_GROUP_LENGTH = "-1";
    public static final String CHAT_RECREATE_CLASS_GROUP_NAME = "nogroup";
    public static final String NEWS_PUSH_RECEIVED = "news_push_received";
    public static final String EVENTS_PUSH_RECEIVED = "events_push_received";
    /**
     * Ends in an open query parameter, so the item id is appended directly with no separator.
     */
    public static final String NEWS_DETAILS = "http://schoolsite.example/nggallery/thumbnails?p=";
    /**
     * Not final, so any class can change the name that others read here.
     */
    public static String RESULT_JSON = "response";
    public static final String SCHOOL_CODE = "school_code";

    /**
     * Same text as SCHOOL_CODE, so both constants name one and the same preference entry.
     */
    public static final String PREF_SCHOOL_CODE = "school_code";
    public static final String PREF_MOBILE_NO = "mobile_no";
    public static final String PUSH_APP_NO = "<PUSH_SENDER_ID>";
    public static final String PUSH_NEWS_KEY = "Alumni";
    /**
     * Not final; it ends in a slash, so relative paths are appended without one.
     */
    public static String EXAM_TIME_TABLE = "https://portal.example/";

    public static final String STATIC_TEXT_DISPLAY = "static_text_to_display";
    public static final String STATIC_PAGE_HEADER = "static_page_header";
    public static final String STATIC_QUIZ_HEADER = "static_quiz_header";
    public static final String MORE_NEWS = "http://service.example/news/";

    public static String CAP_URL = "https://portal.example/teachers_app/teachers_script/cap/getAdmissionDetails.php";
    /**
     * Holds the same value as URL_CHAT and ends in a slash, so a script file name is appended
     * directly; URL_TOKEN is its parent folder and CAP_URL a full script address under it.
     */
    public static String URL = "https://portal.example/teachers_app/teachers_script/";
    public static String URL_TOKEN = "https://portal.example/teachers_app/";

    public static String URL_CHAT = "https://portal.example/teachers_app/teachers_script/";


    public static final String CHAT_IPADDRESS = "203.0.113.10";
    public static final String CHAT_ACCOUNT_NAME = "account";
    public static final String CHAT_DOMAIN_NAME = "service.example";
    /**
     * Flags kept as text; Boolean.parseBoolean turns these two into false and true.
     */
    public static final String CHAT_STATUS = "false";
    public static final String CHAT_LOGIN_STATUS = "true";
    public static final String CHAT_GROUP_DOMAIN = "conference.app.example";
    public static final String CHAT_GROUP = "chatGroup";
    public static final String CHAT_CLEARED_TIME = "ChatClearedTime";
    public static final String CHAT_INDEX = "chat_index";

    public static final String SERVER_ERROR_TAG = "Server Error";
    public static final String SERVER_SUCCESS_TAG = "Server Connected Chat Start Activity";
    /**
     * PREF_USERNAME and USERNAME hold the same text, so they address one entry.
     */
    public static final String PREF_USERNAME = "username";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String MSG_KEY = "message";
    public static final String STAFF_ROOM_STATUS = "false";
    public static final String LOGIN_BY = "Login_By";


    /**
     * Matching is case-sensitive, so only the listed spellings pass; for example "pdf" and "PDF"
     * are accepted but "Pdf" is not, and doc, docx, xls and xlsx are listed in lower case only.
     */
    public static final String[] EXTENSIONS_SUPPORTED = {"doc", "docx", "xls", "xlsx","pdf","PDF","jpg","JPG","jpeg","JPEG","png","PNG"};
    /**
     * The same list as EXTENSIONS_SUPPORTED plus gif and GIF.
     */
    public static final String[] EXTENSIONS_SUPPORTED_CHAT = {"doc", "docx", "xls", "xlsx","pdf","PDF","jpg","JPG","jpeg","JPEG","png","PNG","gif","GIF"};
    /**
     * The image entries of EXTENSIONS_SUPPORTED, without the document types; final fixes only the
     * array reference, so writing an element changes it for every reader of the shared array.
     */
    public static final String[] EXTENSIONS_IMAGE = {"jpg", "JPG", "jpeg", "JPEG", "png", "PNG"};
    /**
     * This is the only field that does work at class load: the queue is created when Constants is
     * first initialised, so GarnedorApp.getAppContext() must already return a context by then.
     * Reading a static final String or int literal from here is inlined by the compiler and does
     * not trigger that initialisation, but touching this field, any non-final field or setColors
     * does. All callers then share this single queue.
     */
    public static RequestQueue REQUEST_QUEUE = Volley.newRequestQueue(GarnedorApp.getAppContext());
    /**
     * Both start at 1 and are not final; as plain statics they return to 1 whenever the process
     * starts again, since nothing here saves them.
     */
    public static int COUNT_NOTIFICATION = 1;
    public static int NOTIFICATION_ID = 1;
    public static final String IS_IMAGE = "is_image";
    public static final String CAPTURED_IMAGE_NAME = "ImageCaptured.jpg";
    public static final String EMPLOYEE_ID = "employee_id";
    public static final String END_DATE_ACADEMIC = "end_date_academic";
    public static final String START_DATE_ACADEMIC = "start_date_academic";
    public static final String FILE_PATH = "file_path";
    public static final String NATIVE_WEBVIEW_IMAGE_ICON = "native_webview_image_icon";
    public static final String SCHOOL_DB_SETTINGS = "school_db_settings_array";
    public static final String SUBJECT_SETTINGS = "school_employee_class_setting_array";
    public static final String SMS_SETTINGS = "sms_settings";
    public static final String SHARED_PREFERENCE_NAME = "Login_Data";

    /**
     * A JSON object written as an escaped Java string, with the keys servername, username,
     * password and dbname.
     */
    public static final String dummy_school_db_settings = "{\"servername\":\"localhost\",\"username\":\"<DB_USER>\",\"password\":\"<DB_PASSWORD>\",\"dbname\":\"<DB_NAME>\"}";

    /**
     * Not final, so the dashboard address read by other classes can be changed while the app runs.
     */
    public static String  IP_ADDRESS = "https://portal.example/dashboard";
    public static final String FILE_NAME = "Sample School";
    public static final String FILE_LOCATION = "/schoolfiles/";
    public static final String OPEN_FILE_CODE_HMC = "HMC";
    public static final String APP_NAME = "Example Apps";
    public static final String DIALOG_BOX_TITLE = "Example Apps";

    /**
     * The size limits carry no units in this code; both are whole-number thresholds, held as a
     * long and an int.
     */
    public static final long IMAGE_MAX_VALUE = 5000000;
    /**
     * These two ints and the "800x800" text in COMPRESSION_VALUE state the same size and have to
     * be kept in step by hand.
     */
    public static final int IMAGE_WIDTH_TO_COMPARE = 800;
    public static final int IMAGE_HEIGHT_TO_COMPARE = 800;
    public static final int IMAGE_COMPRESS_VALUE = 200000;
    public static final int IMAGE_COMPRESS_QUALITY = 100;
    public static final String COMPRESSION_VALUE = "800x800";
    public static final String NOTIFICATION_SHOW = "notification_show";

    public static final String SP_PUSH_REG_ID_KEY = "pushRegId";
    public static final String SP_PUSH_REG_ID_ADDED_ON_SERVER = "pushRegIdAddedONServer";
    public static final String SP_REMEMBER_ME_FLAG = "rememberMe";
    public static final String SP_REMEMBER_ME_DATE = "rememberMeDate";
    public static final String SP_DOWNLOADING_FILES_KEY = "downloadingfileskey";
    public static final String LAST_ATTENDANCE_ON = "last_attendance_on";
    public static final String ATTENDANCE_TAKEN_FOR = "attendance_taken_for";



    public static final String PARSECARALIAS = "parse_alias";
    public static final String PARSEDEVICETOKEN = "boxcar_device_token";
    public static final String PARSEDEVICETOKEN_COMMITED = "boxcar_device_token_commited";

    /**
     * Each cache kind has its own limit of 20 entries, so changing one leaves the others as they
     * are.
     */
    public static final int MAX_NEWS_CACHE_COUNT = 20;
    public static final int MAX_MESSAGE_CACHE_COUNT = 20;
    public static final int MAX_HOMEWORK_CACHE_COUNT = 20;
    public static final int MAX_CIRCULAR_CACHE_COUNT = 20;


    public static final String INTENT_EXTRA_ATTENDANCE = "attendance";
    public static final String INTENT_EXTRA_STUDENT_INFO = "student_info";
    public static final String INTENT_EXTRA_CLASS_TIMETABLE = "class_timeTable";
    public static final String INTENT_EXTRA_EXAM_TIMETABLE = "exam_timeTable";
    public static final String INTENT_EXTRA_SMS = "sms_student";

    /**
     * The four dock tags are distinct, running from 1 to 4, so a tag read back from a button
     * identifies exactly one button.
     */
    public static final int DOCK_BTN_HOME_TAG = 1;
    public static final int DOCK_BTN_EVENT_TAG = 2;
    public static final int DOCK_BTN_CONTACTUS_TAG = 3;
    public static final int DOCK_BTN_MORE_TAG = 4;

    /**
     * Upload codes are distinct short strings, so a code identifies the kind of upload it goes
     * with.
     */
    public static final String UPLOAD_CODE_STUDENT_PIC = "SPROF";
    public static final String UPLOAD_CODE_TEACHER_PIC = "TPROF";
    public static final String UPLOAD_CODE_TEACHER_JOURNAL = "TEJOU";
    public static final String UPLOAD_CODE_STUDENT_JOURNAL = "SUJOU";
    public static final String UPLOAD_CODE_MSG = "MSG";
    public static final String UPLOAD_CODE_CIRC = "CIRC";
    public static final String UPLOAD_CODE_HMWK = "HMWK";

    public static final String ALL_CHARCHA_NOTIFICATION = "all_charcha_notification";
    public static final String SCHOOL_WEBSITE_PUSH_RECEIVED = "school_website_push_received";
    public static final String ABOUT_US_PUSH_RECEIVED = "about_us_push_received";
    public static final String CONTACT_US_PUSH_RECEIVED = "contact_us_push_received";
    public static final String FACILITIES_PUSH_RECEIVED = "facilities_push_received";
    public static final String CHARCHA_ROOM_NAME = "room_name";
    public static final String CHARCHA_ROOM_ID = "room_id";

    public static final String EVENT_EXTRA_KEY_EVENTDATE = "eventDate";

    public static final String NEWS_EXTRA_KEY_TITLE = "newsTitle";
    public static final String NEWS_EXTRA_KEY_DATE = "newsDate";
    public static final String NEWS_EXTRA_KEY_DETAILS = "newsDetails";
    public static final String NEWS_EXTRA_KEY_ID = "newsId";

    public static final String EVENT_EXTRA_KEY_TITLE = "eventTitle";
    public static final String EVENT_EXTRA_KEY_START_DATE = "eventStartDate";
    public static final String EVENT_EXTRA_KEY_END_DATE = "eventEndDate";
    public static final String EVENT_EXTRA_KEY_DESCRIPTION = "eventDescription";
    public static final String EVENT_EXTRA_KEY_VENUE = "eventVenue";
    public static final String EVENT_EXTRA_KEY_CONTACT_NAME = "eventContactName";
    public static final String EVENT_EXTRA_KEY_CONTACT_PHONE = "eventContactPhone";
    public static final String EVENT_EXTRA_KEY_END_ISALL_DAY = "eventIsAllDay";

    public static final String HOMEWORK_EXTRA_KEY_TITLE = "homeworkTitle";
    public static final String HOMEWORK_EXTRA_KEY_DATE = "homeworkDate";
    public static final String HOMEWORK_EXTRA_KEY_DETAILS = "homeworkDetails";
    public static final String HOMEWORK_EXTRA_KEY_ID = "homeworkId";
    public static final String HOMEWORK_EXTRA_KEY_IMAGE = "homeworkimage";
    public static final String HOMEWORK_EXTRA_KEY_STDDIV = "homeworkstddiv";
    public static final String HOMEWORK_EXTRA_KEY_SUBJECT = "homeworksubject";

    public static final String MESSAGE_EXTRA_KEY_TITLE = "messageTitle";
    public static final String MESSAGE_EXTRA_KEY_DATE = "messageDate";
    public static final String MESSAGE_EXTRA_KEY_DETAILS = "messageDetails";
    public static final String MESSAGE_EXTRA_KEY_ID = "messageId";
    public static final String MESSAGE_EXTRA_KEY_STDDIV = "messagestddiv";

    public static final String CIRCULAR_EXTRA_KEY_ID = "circularId";
    public static final String CIRCULAR_EXTRA_KEY_DIV = "circularTitle";
    public static final String CIRCULAR_EXTRA_KEY_DATE = "date";
    public static final String CIRCULAR_EXTRA_KEY_DETAILS = "body";
    public static final String CIRCULAR_EXTRA_KEY_CLASS = "class";
    public static final String CIRCULAR_EXTRA_KEY_URL = "url";

    /**
     * The three push types are numbered 1, 2 and 3, each distinct.
     */
    public static final int NEWS_PUSH = 1;
    public static final int EVENT_PUSH = 2;
    public static final String MESSAGE_PUSH_RECEIVED = "message_push_received";
    public static final int CHARCHA_PUSH = 3;
    public static final String CHARCHA_PUSH_RECEIVED = "charcha_push_received";

    public static final String ATTENDANCE = "http://portal.example/";

    /**
     * The notification numbers 13 to 17 are distinct, so if they are used as NotificationManager
     * ids each kind replaces only its own earlier notification.
     */
    public static final int EVALUATION_NOTIFICATION = 14;

    public static final int ATTENDANCE_NOTIFICATION = 13;

    public static final String HOMEWORK_PUSH_RECEIVED = "homework_push_received";
    public static final int HOMEWORK_NOTIFICATION = 16;

    public static final int MESSAGES_NOTIFICATION = 17;
    public static final int CIRCULAR_NOTIFICATION = 15;
    /**
     * These three addresses share one value, so pages reached through them differ only by what is
     * appended.
     */
    public static final String CLASS_TIME_TABLE = "http://portal.example/";
    public static final String STAFF_INFO = "http://portal.example/";
    public static final String STUDENT_INFO = "http://portal.example/";
    public static final String STUDENT_CABINET = "http://schoolsite.example/academics/house-system/";

    /**
     * Each address ends with an open SCHOOL_ID parameter, so the school id is appended directly;
     * they differ only in their tfkID and menu values.
     */
    public static final String HOMEWORK = "http://portal.example/institute/tfk_master_view.php?tfkID=6&menu=20&SCHOOL_ID=";
    public static final String CIRCULARS = "http://portal.example/institute/tfk_master_view.php?tfkID=7&menu=21&SCHOOL_ID=";
    public static final String MESSAGES = "http://portal.example/institute/tfk_master_view.php?tfkID=5&menu=22&SCHOOL_ID=";

    public static final String CIRCULAR_PUSH_RECEIVED = "circular_push_received";

    public static final String SCHOOL_NAME = "school_name";

    public static final String FEATURE_BENIFITS = "feature_benefits";
    public static final String FEATURE_BENIFITS_URL = "feature_benefits_url";

    /**
     * A boxed Boolean starting at false; since it is not final, assigning null would make any
     * unboxing read throw NullPointerException.
     */
    public static Boolean LOGIN_STATUS = false;
    /**
     * Not final, although it holds key text like the final keys around it.
     */
    public static String ACADEMIC_YEAR = "academic_year";

    //          TEACHER FIELDS               //

    public static final String EMPLOYEE_NAME = "employee_name";
    public static final String EMPLOYEE_ROLE_ID = "employee_role_id";
    public static final String EMPLOYEE_ROLE_NAME = "employee_role_name";
    public static final String EMPLOYEE_PROFILE = "profile_url";
    public static final String EMPLOYEE_EMAIL = "employee_email";
    public static final String EMPLOYEE_LAST_NAME = "last_name";

    public static final String PRINCIPLE_MESSAGE_PUSH_RECEIVED = "principle_message_push_received";

    /**
     * TEACHER_GARNEDOR_ID and TEACHER_ROLE are not final, so a value set by one class is read by
     * all.
     */
    public static String TEACHER_GARNEDOR_ID = "teacher_garnedorId";
    public static final String SCHOOL_ID = "school_id";
    public static String TEACHER_ROLE = "teacher";

    public static final String CAP_SID = "cap_sid";
    public static final String SCHOOL_ID_CAP = "school_id_cap";

    public static final String USER_ID = "user_id";


    /**
     * Each entry is abbreviation, full name and month number joined by hyphens, in calendar order;
     * for example "SEP-SEPTEMBER-9".split("-") gives SEP, SEPTEMBER and 9, and index i holds month
     * i + 1.
     */
    public static final String[] month = {"JAN-JANUARY-1","FEB-FEBRUARY-2","MAR-MARCH-3","APR-APRIL-4","MAY-MAY-5","JUN-JUNE-6","JUL-JULY-7","AUG-AUGUST-8","SEP-SEPTEMBER-9","OCT-OCTOBER-10","NOV-NOVEMBER-11","DEC-DECEMBER-12"};

    // Fills the view's GradientDrawable background with the first colour only.
    public static void setColors(View v,int color1 , int color2){
        // Logs both values at error level under the tag "Color " with its trailing space.
        Log.e("Color " , "Color : "+color1 + " , "+ color2);
        int[] colors = {color1 , color2};
        // The view's background must already be a GradientDrawable, since any other type makes
        // this cast throw ClassCastException, and with no background the next line throws
        // NullPointerException.
        GradientDrawable color = (GradientDrawable) v.getBackground();
        // setColor(int) gives the drawable one solid fill, in place of any gradient colours it
        // had.
        color.setColor(color1);
    }
}
