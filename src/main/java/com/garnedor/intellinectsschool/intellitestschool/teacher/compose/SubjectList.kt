/*
 * Gson model for one subject row, with an id, code, names, group, an active value and a selection
 * flag for list choices. The numeric fields are non-null Longs, so each one stays 0 when its key
 * is absent from the JSON.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

public class SubjectList {
    @SerializedName("subjectid")
    @Expose
   public var subjectid: Long = 0

    @SerializedName("code")
    @Expose
   public var code: String? = null

    @SerializedName("subjectName")
    @Expose
   public var subjectName: String? = null

    /**
     * Typed as Any, so Gson stores whatever the JSON holds here, such as a String, a Double, a map
     * or null.
     */
    @SerializedName("displayName")
    @Expose
   public var displayName: Any? = null

    @SerializedName("subjectGroup")
    @Expose
   public var subjectGroup: String? = null

    @SerializedName("subjectGroupId")
    @Expose
   public var subjectGroupId: Long = 0

    @SerializedName("active")
    @Expose
   public var active: Long = 0

    @SerializedName("isSelected")
    @Expose
   public var isSelected: Boolean = false

    constructor(isSelected: Boolean) {
        this.isSelected = isSelected
    }
    constructor() {}
    /**
     * Leaves isSelected at false; only the one-argument constructor above changes it.
     */
    constructor(
        subjectid: Long,
        code: String?,
        subjectName: String?,
        displayName: Any?,
        subjectGroup: String?,
        subjectGroupId: Long,
        active: Long
    ) {
        this.subjectid = subjectid
        this.code = code
        this.subjectName = subjectName
        this.displayName = displayName
        this.subjectGroup = subjectGroup
        this.subjectGroupId = subjectGroupId
        this.active = active
    }

}
