/*
 * Holds one calendar day: the date text in day-month-year form, as built by createArray, and the
 * raw status code that SetCalendar maps to a colour.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.attendance;

public class DailyDetails {

    String daily_date;
    String status;

    public String getDaily_date() {
        return daily_date;
    }

    public void setDaily_date(String daily_date) {
        this.daily_date = daily_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
