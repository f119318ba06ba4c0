/*
 * Holds one message entry as five strings fixed by the constructor; the message adapter reads the
 * sender name, content and attachment for each row, and the id has no getter.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.digital_summary.hmc_details.message;

public class MessageDetails {

    String id;
    String date;
    String attachment;
    String msgContent;
    String employeeName;

    /**
     * Parameter order is id, date, employee name, attachment, content, which differs from the
     * field order.
     */
    public MessageDetails(String id, String date, String employeeName, String attachment, String msgContent){
        this.id = id;
        this.date = date;
        this.attachment = attachment;
        this.msgContent = msgContent;
        this.employeeName = employeeName;
    }

    public String getDate() {
        return date;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getEmployeeName() {
        return employeeName;
    }
}
