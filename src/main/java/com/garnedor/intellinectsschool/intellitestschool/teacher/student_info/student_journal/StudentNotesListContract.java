/*
 * Holds one journal entry as the adapter receives it: an id, a date, the details text, category
 * fields, the attachment value, and employee, class and division fields. Every field is a string,
 * set once in the constructor and read through getters with no setters. The adapter reads the
 * date, details, employee name, class and division names, and the attachment value.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.student_journal;

public class StudentNotesListContract {
    private String journalId;
    /**
     * The adapter parses this with the pattern yyyy-MM-dd; any other form leaves the row's date
     * view unchanged.
     */
    private String journalDate;
    private String journalDetails;
    private String categoryName;
    private String categoryId;
    /**
     * The adapter treats "NULL" as no attachment; any other value is parsed as a JSON array whose
     * first string is the download URL.
     */
    private String attachmetUrl;
    private String employee_id, employee_name,className,divName;

    public StudentNotesListContract(String journalId, String journalDate, String journalDetails, String categoryName, String categoryId, String attachmetUrl,String employee_id,String employee_name,String className,String divName) {
        this.categoryId = categoryId;
        this.journalId = journalId;
        this.journalDate = journalDate;
        this.journalDetails = journalDetails;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.attachmetUrl = attachmetUrl;
        this.employee_id = employee_id;
        this.employee_name = employee_name;
        this.className = className;
        this.divName = divName;
    }

    public String getJournalId() {
        return journalId;
    }

    public String getJournalDate() {
        return journalDate;
    }

    public String getJournalDetails() {
        return journalDetails;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getAttachmetUrl() {
        return attachmetUrl;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public String getClassName() {
        return className;
    }

    public String getDivName() {
        return divName;
    }
}
