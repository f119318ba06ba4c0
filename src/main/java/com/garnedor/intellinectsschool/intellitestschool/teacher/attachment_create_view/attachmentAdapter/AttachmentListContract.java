/*
 * Describes one attachment chosen for upload as an immutable value: a display name, a file path
 * and a size in bytes. It writes itself to a Parcel and reads itself back, so a list of chosen
 * attachments can be put in a Bundle or an Intent. The CREATOR and the Parcel constructor rebuild
 * it in the same order writeToParcel uses.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file chosen for upload: the name shown in the list, the path of the file to send and its
 * size in bytes. Parcelable so the chosen list survives recreation of the screen.
 */
public class AttachmentListContract implements Parcelable {
    /**
     * All three fields are final, so an instance never changes after it is built.
     */
    private final String attachmentName;
    private final String filePath;
    private final long fileSize;

    public AttachmentListContract(String attachmentName, String filePath, long fileSize) {
        this.attachmentName = attachmentName;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them: name, path, size.
     * Changing the order in one place without the other mixes up the fields.
     */
    protected AttachmentListContract(Parcel in) {
        attachmentName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
    }

    /**
     * Android finds this field by its name, CREATOR, when it rebuilds objects from a Parcel.
     */
    public static final Creator<AttachmentListContract> CREATOR = new Creator<AttachmentListContract>() {
        @Override
        public AttachmentListContract createFromParcel(Parcel in) {
            return new AttachmentListContract(in);
        }

        @Override
        public AttachmentListContract[] newArray(int size) {
            // Used when a Parcel holds an array of these objects; the slots start as null.
            return new AttachmentListContract[size];
        }
    };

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
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(attachmentName);
        dest.writeString(filePath);
        // The size is written as a long, so files over 2 GB keep their full size.
        dest.writeLong(fileSize);
    }

    @Override
    public String toString() {
        // Includes the full file path, which makes it useful in logs for telling attachments with
        // the same name apart.
        return "AttachmentListContract{attachmentName='" + attachmentName + "', filePath='" + filePath
                + "', fileSize=" + fileSize + "}";
    }
}
