package com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentView;

/**
 * One attachment row: its URL and the drawable resources of its two icons.
 */
public class Attachment {
    private String fileName;
    private int ic_download_left;
    private int ic_download_right;

    public Attachment(String fileName, int ic_download_left, int ic_download_right) {
        this.fileName = fileName;
        this.ic_download_left = ic_download_left;
        this.ic_download_right = ic_download_right;
    }

    public String getFileName() {
        return fileName;
    }

    public int getIc_download_left() {
        return ic_download_left;
    }

    public int getIc_download_right() {
        return ic_download_right;
    }
}
