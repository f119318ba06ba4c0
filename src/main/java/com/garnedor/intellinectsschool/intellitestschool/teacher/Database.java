/*
 * Holds the SQLite file name, the schema version, the table and column names, and the CREATE TABLE
 * statements built from them for the app's local store, all as compile-time constants.
 * DatabaseHelper runs the create statements when the database file is first made and drops the
 * same tables when the version changes. Other code can use the name constants to address rows.
 * Most tables hold Text columns keyed by an integer id, and two of them keep a single Text payload
 * per id. Because every value is a constant expression, each script is joined at compile time and
 * inlined wherever it is used.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher;

public class Database {
    /**
     * File name handed to SQLiteOpenHelper; changing it makes the app open a new, empty database
     * file while the old file stays on disk.
     */
    public static final String SCHOOL_DATABSE_NAME = "IntelliSchools.db";
    /**
     * Schema version checked by SQLiteOpenHelper: raising it, say from 1 to 2, makes
     * DatabaseHelper.onUpgrade drop every table it knows, clear stored preferences and recreate
     * the tables empty, so cached rows are not carried over.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String NEWS_TABLE = "news_table";
    public static final String EVENT_TABLE = "event_table";
    public static final String SCHOOL_JSON = "school_json";
    public static final String SCHOOL_ID="school_id";
    /**
     * Has the same text as EVENT_ID, so both constants name the same column.
     */
    public static final String EVENT_ID_KEY = "event_id";
    public static final String ID = "id";
    public static final String EVENT_CATEGORY_ID_KEY= "event_category_id_key";
    public static final String EVENT_CATEGORY_COLOR_ID_KEY= "event_category_color_id_key";
    public static final String EVENT_CATEGORY_MAPPING_ID_KEY = "event_category_mapping_id";
    public static final String EVENT_TIME_LINE_ID_KEY = "event_time_line_id_key";
    public static final String NEWS_ID_KEY = "news_id";
    public static final String NEWS_DATE = "news_date";
    public static final String NEWS_DESCRIPTION = "news_description";
    public static final String NEWS_TITLE = "news_title";
    public static final String NEWS_PID_KEY = "news_pid";
    /**
     * The news create script spells this column out literally, so the constant and the script must
     * be changed together.
     */
    public static final String NEWS_POST_STATUS = "news_post_status";
    public static final String EVENT_ID = "event_id";
    public static final String EVENT_JSON = "event_json";
    public static final String EVENT_POST_TITLE = "event_post_title";
    public static final String EVENT_POST_DATE = "event_post_date";
    public static final String EVENT_POST_CONTENT = "event_post_content";
    /**
     * Creates event_table with a plain integer id and one Text payload; with no primary key or
     * unique constraint, inserting the same event_id twice stores two rows.
     */
    public static final String EVENT_TABLE_CREATE_SCRIPT = "create table "+EVENT_TABLE+" ( "+EVENT_ID+" integer, "+EVENT_JSON+" Text );";
    public static final String TABLE_SCHOOL = "school";
    /**
     * news_id is an autoincrement primary key, so SQLite assigns ids that are not reused even
     * after rows are deleted; dates are stored as Text, so ordering by them follows string order.
     */
    public static final String NEWS_TABLE_CREATE_SCRIPT = "create table "+NEWS_TABLE+" ( "+NEWS_ID_KEY+" integer primary key autoincrement, "+NEWS_DATE+" Text, "+NEWS_DESCRIPTION+" Text, "+NEWS_TITLE+" Text, "+NEWS_PID_KEY+" Text,news_post_status Text );";
    /**
     * Builds the one school settings table: for each feature an integer flag, a static-text column
     * and usually a link column, plus version and update stamps as Text. Most column names are
     * written literally here and must match the constants below, for example CHARCHASTATUS for
     * charcha_status. MOODLELINK and OPENFIRE_IP are declared further down; naming them through
     * Database avoids an illegal forward reference, and since they are constants their text is
     * fixed at compile time rather than read as null.
     */
    public static final String SCHOOL_TABLE_CREATE_SCRIPT = "create table "+ TABLE_SCHOOL +" ( "+ SCHOOL_ID+" integer primary key, charcha_status integer, charcha_static_text Text, school_youtube integer, school_youtube_staticText Text, school_youtube_link Text, game_center integer, game_static_text Text, game_link Text, " +
            "challenge integer, challenge_static_text Text, challenge_link Text, "+
            "academics integer, academics_static_text Text, academics_link Text, "+
            "attendance integer, attendance_static_text Text, attendance_link Text, "+
            "sports integer, sports_static_text Text, sports_link Text, "+
            "circulars integer, circulars_static_text Text, circulars_link Text, "+
            "library integer, library_static_text Text, library_link Text, "+
            "extra_curricular integer, extra_curricular_static_text Text, extra_curricular_link Text, "+
            "pta integer, PROFILE_static_text Text, PROFILE_link Text, "+
            "feedback integer, feedback_static_text Text, feedback_link Text, "+
            "moodle integer, moodle_static_text Text, version Text, last_updated Text, next_updated Text, "+
            Database.MOODLELINK+" Text,"+Database.OPENFIRE_IP+" Text );";


    /**
     * Refers forward to the three name constants below through the class name; this compiles and
     * yields their full text because all of them are compile-time constants. charcha_room_id is an
     * integer primary key, so a room id appears at most once.
     */
    public static final String CHARCHA_NOTIFICATION_TABLE_CREATE = "create table "+ Database.CHARCHA_NOTIFICATION_TABLE_NAME +" ( "+ Database.CHARCHA_ROOM_ID+" integer primary key, "+ Database.CHARCHA_ROOM_NAME+" Text );";
    public static final String CHARCHA_NOTIFICATION_TABLE_NAME = "charcha_notification_table";
    public static final String CHARCHA_ROOM_ID = "charcha_room_id";
    public static final String CHARCHA_ROOM_NAME = "charcha_room_name";
    public static final String EVENT_CATEGORY_NAME = "event_category_name";
    public static final String EVENT_CATEGORY_COLOR_ID = "event_category_color_id";
    public static final String EVENT_CATEGORY_COLOR_NAME = "event_category_color_name";
    public static final String EVENT_CATEGORY_ID = "event_category_id";
    public static final String EVENT_IS_ALL_DAY = "event_is_all_day";
    public static final String EVENT_TIME_LINE_START_DATE = "event_time_line_start_date";
    public static final String EVENT_TIME_LINE_END_DATE = "event_time_line_end_date";
    public static final String EVENT_TIME_LINE_VENUE = "event_time_line_venue";
    public static final String EVENT_CONTACT_NAME = "event_contact_name";
    public static final String EVENT_CONTACT_PHONE = "event_contact_phone";
    public static final String EVENT_TIME_LINE_ID = "event_time_line_id";

    public static final String CHARCHASTATICTEXT = "charcha_static_text";
    public static final String CHARCHASTATUS = "charcha_status";

    public static final String SCHOOLYOUTUBE = "school_youtube";
    public static final String SCHOOLYOUTUBESTATICTEXT = "school_youtube_staticText";
    public static final String SCHOOLYOUTUBELINK = "school_youtube_link";

    public static final String EVENT_CATEGORY_TABLE = "event_category_table";
    /**
     * Creates event_category_table with a school_id column that has no key constraint, so the same
     * id may repeat, and one Text payload per row.
     */
    public static final String SCHOOL_CATAGORY_TABLE_CREATE_SCRIPT = "create table "+EVENT_CATEGORY_TABLE+" ( "+SCHOOL_ID+" integer, "+SCHOOL_JSON+" Text );";

    public static final String GAMECENTER = "game_center";
    public static final String GAMESTATICTEXT = "game_static_text";
    public static final String GAMELINK= "game_link";
    public static final String LAST_UPDATED = "last_updated";
    public static final String NEXT_UPDATED = "next_updated";
    public static final String MOODLELINK= "moodle_link";
    /**
     * Both names are appended to the end of the school create script, which refers to them before
     * this point.
     */
    public static final String OPENFIRE_IP = "openfire_ip";

    public static final String LIBRARY = "library";
    public static final String LIBRARY_STATICTEXT = "library_static_text";
    public static final String LIBRARY_LINK= "library_link";

    public static final String FEEDBACK = "feedback";
    public static final String FEEDBACK_STATICTEXT = "feedback_static_text";
    public static final String FEEDBACK_LINK= "feedback_link";

    public static final String CHALLENGE = "challenge";
    public static final String CHALLENGE_STATICTEXT = "challenge_static_text";
    public static final String CHALLENGE_LINK= "challenge_link";

    public static final String CIRCULARS = "circulars";
    public static final String CIRCULARS_STATICTEXT = "circulars_static_text";
    public static final String CIRCULARS_LINK= "circulars_link";

    public static final String SPORTS = "sports";
    public static final String SPORTS_STATICTEXT = "sports_static_text";
    public static final String SPORTS_LINK= "sports_link";

    public static final String ACADEMICS = "academics";
    public static final String ACADEMICS_STATICTEXT = "academics_static_text";
    public static final String ACADEMICS_LINK= "academics_link";

    public static final String ATTENDANCE = "attendance";
    public static final String ATTENDANCE_STATICTEXT = "attendance_static_text";
    public static final String ATTENDANCE_LINK= "attendance_link";

    public static final String EXTRA_CURRICULAR = "extra_curricular";
    public static final String EXTRA_CURRICULAR_STATICTEXT = "extra_curricular_static_text";
    public static final String EXTRA_CURRICULAR_LINK= "extra_curricular_link";

    public static final String MOODLE = "moodle";
    public static final String MOODLESTATICTEXT = "moodle_static_text";
    /**
     * The constant is named PROFILE but holds the column name pta, which sits beside the
     * PROFILE_static_text and PROFILE_link columns in the school script.
     */
    public static final String PROFILE = "pta";
    public static final String PROFILE_STATICTEXT = "PROFILE_static_text";
    public static final String PROFILE_LINK= "PROFILE_link";

    /**
     * Maps to the version column of the school table, stored as Text.
     */
    public static final String APP_VERSION = "version";

    //TimeTable Table Columns
    public static final String TIMETABLE_TABLE = "tbl_timetable";
    /**
     * Several tables below each name their key column trno; the strings are equal, but each
     * constant belongs to the table whose script uses it.
     */
    public static final String TIMETABLE_TABLE_TRNO = "trno";
    public static final String TIMETABLE_TABLE_STANDARD = "standard";
    public static final String TIMETABLE_TABLE_DIVISION = "division";
    public static final String TIMETABLE_TABLE_DETAILS = "tt_details";
    /**
     * trno is an integer primary key, so SQLite uses it as the rowid: an insert without it gets a
     * new id, and an insert that repeats an existing one fails unless a conflict mode such as
     * replace is used.
     */
    public static final String TIMETABLE_TABLE_CREATE_SCRIPT = "create table "+TIMETABLE_TABLE+" ( "+TIMETABLE_TABLE_TRNO+" integer primary key, "+TIMETABLE_TABLE_STANDARD+" Text, "+TIMETABLE_TABLE_DIVISION+" Text, "+TIMETABLE_TABLE_DETAILS+" Text);";

    //Exam Time Table Table Columns
    public static final String EXAMTIME_TABLE = "tbl_examtimetable";
    public static final String EXAMTIME_TABLE_TRNO = "trno";
    public static final String EXAMTIME_TABLE_EXAM_NAME = "exam_name";
    public static final String EXAMTIME_TABLE_STANDARD = "standard";
    public static final String EXAMTIME_TABLE_EXAM_DETAILS = "exam_details";
    /**
     * Same shape as the timetable table: trno is the rowid key, and exam name, standard and
     * details are Text.
     */
    public static final String EXAMTIME_TABLE_CREATE_SCRIPT = "create table "+EXAMTIME_TABLE+" ( "+EXAMTIME_TABLE_TRNO+" integer primary key, "+EXAMTIME_TABLE_EXAM_NAME+" Text, "+EXAMTIME_TABLE_STANDARD+" Text, "+EXAMTIME_TABLE_EXAM_DETAILS+" Text )";

    //HomeWork Table Column
    public static final String HOMEWORK_TABLE = "tbl_homework";
    public static final String HOMEWORK_TABLE_TRNO = "trno";
    public static final String HOMEWORK_TABLE_CONTENT = "content";
    public static final String HOMEWORK_TABLE_SUBJECT = "subject";
    public static final String HOMEWORK_TABLE_STANDARD = "standard";
    public static final String HOMEWORK_TABLE_TITLE = "title";
    public static final String HOMEWORK_TABLE_DATE = "date";
    /**
     * Holds the column name image, not attachment as in the message table, so homework attachments
     * are stored under image.
     */
    public static final String HOMEWORK_TABLE_ATTACHMENT = "image";
    public static final String HOMEWORK_TABLE_DIVISION = "division";
    public static final String HOMEWORK_TABLE_CREATE_SCRIPT = "create table "+ HOMEWORK_TABLE +" ( " + HOMEWORK_TABLE_TRNO +" integer primary key, "+ HOMEWORK_TABLE_CONTENT +" Text , "+ HOMEWORK_TABLE_SUBJECT +" Text, "+ HOMEWORK_TABLE_STANDARD +" Text, "+ HOMEWORK_TABLE_TITLE +" Text, "+ HOMEWORK_TABLE_DATE +" Text, "+ HOMEWORK_TABLE_ATTACHMENT +" Text, "+ HOMEWORK_TABLE_DIVISION +" Text)";

    //Message Table Column
    public static final String MESSAGE_TABLE = "tbl_message";
    public static final String MESSAGE_TABLE_TRNO = "trno";
    public static final String MESSAGE_TABLE_CONTENT = "content";
    public static final String MESSAGE_TABLE_TEACHER = "teacher";
    public static final String MESSAGE_TABLE_TITLE = "title";
    public static final String MESSAGE_TABLE_STANDARD = "standard";
    public static final String MESSAGE_TABLE_DATE = "date";
    public static final String MESSAGE_TABLE_ATTACHMENT = "attachment";
    public static final String MESSAGE_TABLE_DIVISION = "division";
    /**
     * The columns run content, title, standard, division, teacher, date, attachment, which differs
     * from the order of the constants above; code that reads by position rather than by name must
     * follow the script's order.
     */
    public static final String MESSAGE_TABLE_CREATE_SCRIPT = "create table "+ MESSAGE_TABLE +" ( " + MESSAGE_TABLE_TRNO +" integer primary key, "+ MESSAGE_TABLE_CONTENT +" Text , "+ MESSAGE_TABLE_TITLE +" Text, "+ MESSAGE_TABLE_STANDARD +" Text, "+ MESSAGE_TABLE_DIVISION +" Text, "+ MESSAGE_TABLE_TEACHER +" Text, "+ MESSAGE_TABLE_DATE +" Text,"+ MESSAGE_TABLE_ATTACHMENT +" Text)";

    //Circular Table Column
    public static final String CIRCULAR_TABLE = "tbl_circular";
    public static final String CIRCULAR_TABLE_TRNO = "trno";
    public static final String CIRCULAR_TABLE_CONTENT = "content";
    public static final String CIRCULAR_TABLE_STD = "standard";
    public static final String CIRCULAR_TABLE_TITLE = "title";
    public static final String CIRCULAR_TABLE_DATE = "date";
    public static final String CIRCULAR_TABLE_ATTACHMENT = "attachment";

    //Profile Table Columns
    public static final String TBL_PROFILE_DETAILS = "tbl_profile_details";
    public static final String PROFILE_ID = "id";
    public static final String PROFILE_STUDENT_DETAILS = "student_details";
    public static final String PROFILE_CLASS_TEACHER = "class_teacher_details";
    public static final String PROFILE_ACADEMIC_YEAR = "academic_year_details";
    public static final String PROFILE_ATTENDANCE_DETAILS = "attendances_details";
    /**
     * Profile rows are keyed by an integer column whose name equals ID, and each of the four
     * detail columns holds one Text value.
     */
    public static final String PROFILE_DETAILS_CREATE_SCRIPT = "create table "+TBL_PROFILE_DETAILS+" ( " + PROFILE_ID +" integer primary key, "+ PROFILE_STUDENT_DETAILS +" Text , "+ PROFILE_CLASS_TEACHER +" Text, "+ PROFILE_ACADEMIC_YEAR +" Text, "+ PROFILE_ATTENDANCE_DETAILS +" Text)";

    //Class/Division Table Columns
    public static final String TBL_CLASSDIV = "tbl_classdiv";
    public static final String CLASS = "schoolClass";
    public static final String DIV = "schoolDiv";
    /**
     * Reuses the shared ID constant for the key, so class/division rows are keyed by a column
     * named id.
     */
    public static final String CLASS_DIV_CREATE_SCRIPT = "create table "+TBL_CLASSDIV+" ( " + ID +" integer primary key, "+ CLASS +" Text, "+ DIV +" Text )";

    //Standard Table Columns
    public static final String STANDARD_TABLE = "tbl_standard";
    public static final String STANDARD_TABLE_TRNO = "trno";
    public static final String STANDARD_TABLE_STANDARD = "standard";
    public static final String STANDARD_TABLE_CREATE_SCRIPT = "create table "+STANDARD_TABLE+" ( " + STANDARD_TABLE_TRNO +" integer primary key, "+ STANDARD_TABLE_STANDARD +" Text )";

    //Facilities Table Columns
    public static final String FACILITY_DETAILS_TABLE ="facility_details";
    public static final String FACILITY_ID_KEY = "facility_id";
    public static final String FACILITY_NAME = "facility_name";
    public static final String FACILITY_ACTIVE = "facility_active";
    public static final String FACILITY_LINK = "facility_link";
    /**
     * Holds the same text as the table name facility_details; SQLite accepts a column named like
     * its table.
     */
    public static final String FACILITY_DETAILS = "facility_details";
    public static final String FACILITY_CLASS_DETAILS = "facility_class_details";
    /**
     * facility_id is a plain integer with no key constraint, so duplicate ids are kept as separate
     * rows, and facility_active is stored as Text rather than as an integer flag like the school
     * table's feature columns.
     */
    public static final String FACILITY_TABLE_CREATE_SCRIPT = "create table "+ FACILITY_DETAILS_TABLE +" ( "+ FACILITY_ID_KEY +" integer, "+FACILITY_NAME+" Text, "+FACILITY_ACTIVE+" Text, "+FACILITY_LINK+" Text, "+FACILITY_DETAILS+" Text, "+ FACILITY_CLASS_DETAILS +" Text );";

}
