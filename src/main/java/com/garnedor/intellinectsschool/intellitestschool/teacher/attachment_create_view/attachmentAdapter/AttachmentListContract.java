package com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chosen attachment: the name shown in the list, the path of the file to upload and its size
 * in bytes. Parcelable, so the list survives in a saved-state bundle under "attachment".
 */
public class AttachmentListContract implements Parcelable {

    private final String attachmentName;
    private final String filePath;
    private final long fileSize;

    public AttachmentListContract(String attachmentName, String filePath, long fileSize) {
        this.attachmentName = attachmentName;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    protected AttachmentListContract(Parcel in) {
        attachmentName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attachmentName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttachmentListContract> CREATOR = new Creator<AttachmentListContract>() {
        @Override
        public AttachmentListContract createFromParcel(Parcel in) {
            return new AttachmentListContract(in);
        }

        @Override
        public AttachmentListContract[] newArray(int size) {
            return new AttachmentListContract[size];
        }
    };

    @Override
    public String toString() {
        return "AttachmentListContract{" + attachmentName + ", " + filePath + ", " + fileSize + "}";
    }
}
