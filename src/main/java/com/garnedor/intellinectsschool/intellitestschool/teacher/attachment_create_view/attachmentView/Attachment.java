/*
 * Immutable holder: the constructor sets a file name string and two int icon resource ids once,
 * and the three getters only return them. Nothing here loads or draws the icons.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentView;

/**
 * One downloadable file: its URL and the two icon resources of its row.
 */
public class Attachment {
    private final String fileName;
    private final int ic_download_left;
    private final int ic_download_right;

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
