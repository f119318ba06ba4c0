/*
 * Holds one user's account data, such as ids, role, contact and login strings, a display name,
 * guardian and student flags, and lists of UserRoom and UserDevice, behind plain getters and
 * setters. It implements Parcelable so a User can pass between Android components. writeToParcel
 * packs part of the state into a Bundle. CREATOR rebuilds a User through the private constructor,
 * which reads that Bundle back key by key.
 */
package com.garnedor.intellinectsschool.intellitestschool.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class User implements Parcelable {
    private Long id;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    private String role;
    private String mobileNumber;
    private String userId;
    private String password;
    private List<UserRoom> chatRoomAuth;
    private List<UserDevice> userRegisteredDevice;

    public Long getId() {
        return id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public List<UserRoom> getChatRoomAuth() {
        return chatRoomAuth;
    }

    public void setChatRoomAuth(List<UserRoom> chatRoomAuth) {
        this.chatRoomAuth = chatRoomAuth;
    }

    public List<UserDevice> getUserRegisteredDevice() {
        return userRegisteredDevice;
    }

    public void setUserRegisteredDevice(List<UserDevice> userRegisteredDevice) {
        this.userRegisteredDevice = userRegisteredDevice;
    }

    private String displayName;
    private boolean guardian;
    private boolean student;
    private Long parent_table_id;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isGuardian() {
        return guardian;
    }

    public void setGuardian(boolean guardian) {
        this.guardian = guardian;
    }

    public boolean isStudent() {
        return student;
    }

    public void setStudent(boolean student) {
        this.student = student;
    }

    public Long getParent_table_id() {
        return parent_table_id;
    }

    public void setParent_table_id(Long parent_table_id) {
        this.parent_table_id = parent_table_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Packs the fields into one Bundle written as a single entry, so readFromParcel must read
        // back exactly one Bundle. Role, mobileNumber, chatRoomAuth and userRegisteredDevice are
        // not written, so they come back null after a round trip.
        Bundle b = new Bundle();
        // putLong takes a primitive, so id here and parent_table_id below are unboxed and must be
        // non-null before parcelling.
        b.putLong("id", this.id);
        b.putString("userId", this.userId);
        b.putString("displayName", this.displayName);
        b.putString("password", this.password);
        b.putLong("parent_table_id", this.parent_table_id);
        b.putBoolean("guardian", this.guardian);
        b.putBoolean("student", this.student);
        dest.writeBundle(b);

    }

    /**
     * Android finds this static field by name when unparcelling a User. createFromParcel goes
     * through the private constructor, and newArray only allocates an array of nulls of the given
     * size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    private User(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel src) {
        // The class loader is passed to readBundle and set again on the Bundle so its values can
        // be unmarshalled with this app's classes.
        Bundle b = src.readBundle(getClass().getClassLoader());
        b.setClassLoader(getClass().getClassLoader());
        // A field is assigned only when its key is in the Bundle; otherwise it keeps its default,
        // which is null for the Long and String fields and false for the booleans.
        if (b.containsKey("id"))
            this.id = b.getLong("id");
        if (b.containsKey("userId"))
            this.userId = b.getString("userId");
        if (b.containsKey("displayName"))
            this.displayName = b.getString("displayName");
        if (b.containsKey("displayName"))
            this.password = b.getString("password");
        if (b.containsKey("parent_table_id"))
            this.parent_table_id = b.getLong("parent_table_id");
        if (b.containsKey("guardian"))
            this.guardian = b.getBoolean("guardian");
        if (b.containsKey("student"))
            this.student = b.getBoolean("student");
    }
}
