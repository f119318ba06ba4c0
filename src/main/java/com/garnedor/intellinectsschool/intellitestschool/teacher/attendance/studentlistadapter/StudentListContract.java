/*
 * Holds one student's ids, name, roll number, attendance status and status colour, plus a public
 * checked flag. Status starts as "P" with the present colour unless the seven-argument constructor
 * supplies others. It can be sent in a Parcel, but only name, id string and roll number are
 * written and read, in that order. A parcel copy therefore has zero ids, the default status and an
 * unchecked flag.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.studentlistadapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnedor.intellinectsschool.intellitestschool.R;

public class StudentListContract implements Parcelable{

    private int _id;
    private int studentId;
    private int studentRollNo;
    private String intellinectId;
    private String studentName;
    private String status = "P";
    /**
     * Holds a colour resource id, not a resolved colour value.
     */
    private int statusColor = R.color.present;
    /**
     * Read by StudentListAdapter in "sms_student" mode to pick the checkbox image and row
     * background; starts false.
     */
    public boolean isChecked;

    public StudentListContract(int _id, int studentId, String studentName, int studentRollNo, String intellinectId){

        this.studentName = studentName;
        this.studentId = studentId;
        this.studentRollNo = studentRollNo;
        this.intellinectId = intellinectId;
        this._id = _id;
    }

    public StudentListContract(int _id, int studentId, String studentName, int studentRollNo, String intellinectId, String status, int statusColor){

        this.studentName = studentName;
        this.studentId = studentId;
        this.studentRollNo = studentRollNo;
        this.intellinectId = intellinectId;
        this._id = _id;
        this.status = status;
        this.statusColor = statusColor;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other mixes up the name and the id string.
     */
    public StudentListContract(Parcel in) {
        this.studentName = in.readString();
        this.intellinectId = in.readString();
        this.studentRollNo = in.readInt();
    }

    public static final Creator<StudentListContract> CREATOR = new Creator<StudentListContract>() {
        @Override
        public StudentListContract createFromParcel(Parcel in) {
            return new StudentListContract(in);
        }

        @Override
        public StudentListContract[] newArray(int size) {
            return new StudentListContract[size];
        }
    };

    public int getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Leaves _id and studentId at 0, so in the adapter's "student_info" mode such rows all count
     * as even and get the present colour.
     */
    public StudentListContract(String studentName,  int studentRoll, String intellinectId){

        this.studentName = studentName;
        this.intellinectId = intellinectId;
        this.studentRollNo = studentRoll;
    }

    public String getIntellinectId() {
        return intellinectId;
    }

    public String getStudentName() {
        return studentName;
    }

    public int getStudentId() {
        return studentId;
    }

    public int getStudentRollNo(){
        return studentRollNo;
    }

    public int get_id() {
        return _id;
    }

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(studentName);
        dest.writeString(intellinectId);
        dest.writeInt(studentRollNo);
    }
}
