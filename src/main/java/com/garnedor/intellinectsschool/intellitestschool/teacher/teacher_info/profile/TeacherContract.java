/*
 * Holds one teacher's profile as strings set once by the constructor, plus the class assignments
 * kept as an unparsed JSON array. There are no setters, so values change only by building a new
 * instance. The getters return the stored references, so the array handed out is the same object
 * held here and changes made to it show in this profile.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.profile;

import org.json.JSONArray;

public class TeacherContract {
    private String fName;
    private String lName;
    private String divisionTitle;
    private String className;
    private String mobile;
    private String dob;
    private String gender;
    private String role;
    private String emailId;
    private String address;
    private JSONArray classAssignmentContract;
    private String url;


    /**
     * Twelve positional parameters, ten of them strings; swapping two adjacent strings still
     * compiles but mislabels fields, so call sites must follow this order exactly.
     */
    public TeacherContract(String fName, String lName, String divisionTitle, String className, String mobile, String dob, String gender, String role, String emailId, String address, JSONArray classAssignmentContract, String url) {
        this.fName = fName;
        this.lName = lName;
        this.divisionTitle = divisionTitle;
        this.className = className;
        this.mobile = mobile;
        this.dob = dob;
        this.gender = gender;
        this.role = role;
        this.emailId = emailId;
        this.address = address;
        this.classAssignmentContract = classAssignmentContract;
        this.url = url;
    }

    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public String getDivisionTitle() {
        return divisionTitle;
    }

    public String getClassName() {
        return className;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getRole() {
        return role;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }

    public JSONArray getClassAssignmentContract() {
        return classAssignmentContract;
    }
}
