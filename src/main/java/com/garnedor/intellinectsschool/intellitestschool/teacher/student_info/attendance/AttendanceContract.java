/*
 * Holds one month's attendance summary for AttendanceAdapter, set once in the constructor and read
 * through getters. The day counts are kept as display text; monthPos is kept for callers, and the
 * adapter shows only the three texts.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.attendance;

public class AttendanceContract {

    private String month;
    private String presentDays;
    private String workingDays;
    private int monthPos;

    public AttendanceContract(String month, String presentDays, String workingDays, int monthPos) {

        this.month = month;
        this.presentDays = presentDays;
        this.workingDays = workingDays;
        this.monthPos = monthPos;
    }

    public String getMonth() {
        return month;
    }

    public String getPresentDays() {
        return presentDays;
    }

    public String getWorkingDays() {
        return workingDays;
    }

    public int getMonthPos() { return monthPos; }
}
