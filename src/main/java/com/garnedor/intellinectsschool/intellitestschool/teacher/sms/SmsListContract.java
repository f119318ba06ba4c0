/*
 * Holds one sent-SMS record for SmsListAdapter: class and division names, teacher name, message
 * text, the student list as JSON array text, and the date, which the adapter parses as yyyy-MM-dd.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.sms;

public class SmsListContract {
    private String class_name, div_name, teacher_name,sms_content,student_name,date ;
    /**
     * Package-private, so only code in this package can build records; no field is checked, so
     * null values pass straight to the adapter.
     */
    SmsListContract(String class_name,String div_name,String teacher_name,String sms_content,String student_name,String date) {
        this.class_name = class_name;
        this.div_name = div_name;
        this.teacher_name = teacher_name ;
        this.sms_content = sms_content ;
        this.student_name = student_name ;
        this.date = date;
    }
    public String getClass_name() {
        return class_name;
    }
    public String getDiv_name(){
        return div_name;
    }
    public String getTeacher_name(){return teacher_name;}
    public String getSms_content(){return sms_content;}
    public String getStudent_name(){return student_name;}
    public String getDate(){return date;}

}
