/*
 * Holds one homework entry as five strings fixed by the constructor; the adapter in this package
 * reads the subject, content and attachment to fill each list row, and the id has no getter.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.homework;

public class HomeworkDetails {

    String id;
    String date;
    String subDisplayName;
    String attachment;
    String hmwContent;

    /**
     * Arguments are stored exactly as given, with no null checks.
     */
    public HomeworkDetails(String id, String date, String subDisplayName, String attachment, String hmwContent){
        this.id = id;
        this.date = date;
        this.subDisplayName = subDisplayName;
        this.attachment = attachment;
        this.hmwContent = hmwContent;
    }

    public String getDate() {
        return date;
    }

    public String getSubDisplayName() {
        return subDisplayName;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getHmwContent() {
        return hmwContent;
    }
}
