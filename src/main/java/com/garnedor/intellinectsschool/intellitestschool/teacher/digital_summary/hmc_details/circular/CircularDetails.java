/*
 * Holds one circular's id, date, title, attachment and content as strings set once in the
 * constructor; with no setters, the values never change after construction.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.circular;

public class CircularDetails {
    String id, date, title, attachment, cirContent;

    public CircularDetails(String id, String date, String title, String attachment, String cirContent) {
        this.id = id;
        this.date = date;
        this.title = title;
        this.attachment = attachment;
        this.cirContent = cirContent;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getCirContent() {
        return cirContent;
    }
}
