/*
 * Holds one circular row as seven strings set once in the constructor, with getters and no
 * setters. The list adapter reads the date, class, division, subject and attachment URL from it to
 * fill a row.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.circulars.circularslistadapter;

public class CircularListContract
{
    private String id;
    private String homeworkDate;
    private String homeworkClass;
    private String homeworkDiv;
    private String homework;
    private String homeworkSubject;
    private String attachmentUrl;

    /**
     * All seven arguments are strings, so their order matters: id, date, class, division, body,
     * subject, attachment URL. The adapter expects the date in year-month-day form, and it expects
     * the URL to be the literal "NULL" when there is no attachment.
     */
    public CircularListContract(String id, String homeworkDate, String homeworkClass, String homeworkDiv, String homework, String homeworkSubject, String attachmentUrl)
    {
        this.id = id;
        this.homeworkDate = homeworkDate;
        this.homeworkClass = homeworkClass;
        this.homeworkDiv = homeworkDiv;
        this.homework = homework;
        this.homeworkSubject = homeworkSubject;
        this.attachmentUrl = attachmentUrl;
    }

    public String getId()
    {
        return id;
    }

    public String getHomeworkDate()
    {
        return homeworkDate;
    }

    public String getHomeworkClass()
    {
        return homeworkClass;
    }

    public String getHomeworkDiv()
    {
        return homeworkDiv;
    }

    public String getHomework()
    {
        return homework;
    }

    /**
     * The adapter compares this value with the text "NULL" to decide whether the attachment icon
     * is shown.
     */
    public String getAttachmentUrl()
    {
        return attachmentUrl;
    }

    @Override
    public String toString()
    {
        return "CircularListContract{" +
                "id='" + id + '\'' +
                ", homeworkDate='" + homeworkDate + '\'' +
                ", homeworkClass='" + homeworkClass + '\'' +
                ", homeworkDiv='" + homeworkDiv + '\'' +
                ", homework='" + homework + '\'' +
                ", attachmentUrl='" + attachmentUrl + '\'' +
                '}';
    }

    public String getHomeworkSubject()
    {
        return homeworkSubject;
    }
}
