/*
 * Holds one teacher message as read by MessageListAdapter. All seven values are strings, set once
 * in the constructor and exposed only through getters. This includes the attachment url, whose
 * literal "NULL" value the adapter treats as no attachment.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.messages.messagelistadapter;

public class MessageListContract {

    private String id;
    private String homeworkDate;
    private String homeworkClass;
    private String homeworkDiv;
    private String homeworkSubject;
    private String homework;
    private String attachmentUrl;

    /**
     * Stores every argument as given, with no null or format checks. The adapter later expects the
     * date string in yyyy-MM-dd form.
     */
    public MessageListContract(String id, String homeworkDate, String homeworkClass, String homeworkDiv, String homeworkSubject, String homework, String attachmentUrl) {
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
     * Quotes each value, so empty strings and literal "NULL" values stay visible in log output.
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
