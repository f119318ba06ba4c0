/*
 * Holds one homework entry as strings: id, date, class, division, subject, homework text and
 * attachment reference, each set once in the constructor and read through getters. The list
 * adapter expects homeworkDate in yyyy-MM-dd form and treats an attachmentUrl holding the text
 * NULL as no attachment.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.homework.homeworklistadapter;

public class HomeworkListContract {
    private String id;
    private String homeworkDate;
    private String homeworkClass;
    private String homeworkDiv;
    private String homeworkSubject;
    private String homework;
    private String attachmentUrl;

    public HomeworkListContract(String id, String homeworkDate,
                                String homeworkClass, String homeworkDiv,
                                String homeworkSubject, String homework, String attachmentUrl) {
        this.id = id;
        this.homeworkDate = homeworkDate;
        this.homeworkClass = homeworkClass;
        this.homeworkDiv = homeworkDiv;
        this.homeworkSubject = homeworkSubject;
        this.homework = homework;
        this.attachmentUrl = attachmentUrl;
    }

    public String getId() {
        return id;
    }

    public String getHomeworkDate() {
        return homeworkDate;
    }

    public String getHomeworkClass() {
        return homeworkClass;
    }

    public String getHomeworkDiv() {
        return homeworkDiv;
    }

    public String getHomeworkSubject() {
        return homeworkSubject;
    }

    public String getHomework() {
        return homework;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    /**
     * Joins every field as name='value' pairs inside braces, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "CircularListContract{" +
                "id='" + id + '\'' +
                ", homeworkDate='" + homeworkDate + '\'' +
                ", homeworkClass='" + homeworkClass + '\'' +
                ", homeworkDiv='" + homeworkDiv + '\'' +
                ", homeworkSubject='" + homeworkSubject + '\'' +
                ", homework='" + homework + '\'' +
                ", attachmentUrl='" + attachmentUrl + '\'' +
                '}';
    }
}
