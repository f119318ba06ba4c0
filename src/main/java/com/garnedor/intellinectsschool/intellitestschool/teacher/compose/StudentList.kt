/*
 * Gson model for one student row. Its name parts, id, class and group fields are filled from JSON
 * keys of the same name, and a selection flag records whether the row is picked in a list. Every
 * field is nullable except isSelected, so keys missing from the JSON are left as null.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

public class StudentList {

    @SerializedName("classDivisionId")
    @Expose
   public var classDivisionId: String? = null

    @SerializedName("studentFName")
    @Expose
   public var studentFName: String? = null

    @SerializedName("studentMName")
    @Expose
   public var studentMName: String? = null
    @SerializedName("studentLName")
    @Expose
   public var studentLName: String? = null
    @SerializedName("intellinectid")
    @Expose
   public var intellinectid: String? = null
    @SerializedName("className")
    @Expose
   public var className: String? = null
    @SerializedName("classGroupId")
    @Expose
   public var classGroupId: Int? = null
    @SerializedName("classId")
    @Expose
   public var classId: Int? = null
    @SerializedName("classGroupName")
    @Expose
   public var classGroupName: String? = null
    @SerializedName("classAliase")
    @Expose
   public var classAliase: String? = null
    /**
     * Defaults to false; Gson overwrites it only when the JSON carries an isSelected key.
     */
    @SerializedName("isSelected")
    @Expose
   public var isSelected: Boolean = false

    /**
     * Sets only the selection flag, so every other field stays null.
     */
    constructor(isSelected: Boolean) {
        this.isSelected = isSelected
    }
    constructor() {}
    /**
     * Fills every JSON-backed field except isSelected, which keeps its false default.
     */
    constructor(
        classDivisionId: String?,
        studentFName: String?,
        studentMName: String?,
        studentLName: String?,
        intellinectid: String?,
        className: String?,
        classGroupId: Int?,
        classId: Int?,
        classGroupName: String?,
        classAliase: String?
    ) {
        this.classDivisionId = classDivisionId
        this.studentFName = studentFName
        this.studentMName = studentMName
        this.studentLName = studentLName
        this.intellinectid = intellinectid
        this.className = className
        this.classGroupId = classGroupId
        this.classId = classId
        this.classGroupName = classGroupName
        this.classAliase = classAliase
    }

}
