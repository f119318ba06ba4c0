package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.attendance;

import java.util.ArrayList;

/**
 * One month of a student's daily attendance, as AttandenceCalendar parses it from the Daily reply.
 */
public class DailyMain {

    int month;
    int year;
    ArrayList<DailyDetails> mArrDailyDetails;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public ArrayList<DailyDetails> getmArrDailyDetails() {
        return mArrDailyDetails;
    }

    public void setmArrDailyDetails(ArrayList<DailyDetails> mArrDailyDetails) {
        this.mArrDailyDetails = mArrDailyDetails;
    }
}
