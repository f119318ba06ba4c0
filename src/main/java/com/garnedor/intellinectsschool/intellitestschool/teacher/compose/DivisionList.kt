/*
 * Gson maps a division entry here, holding an alias, a division id, class and group names, class
 * and group ids, and a selection flag. When keys are absent, the strings default to null, the ids
 * to 0 and the flag to false.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DivisionList {

    @Expose
    @SerializedName("classAliase") var classAliase: String? =null
    /**
     * The division id is a String here, while classId and classGroupId below are Int.
     */
    @Expose
    @SerializedName("classDivisionId") var classDivisionId: String? =null
    @Expose
    @SerializedName("classGroupName") var classGroupName: String? =null
    @Expose
    @SerializedName("className") var className: String? =null
    @Expose
    @SerializedName("classId") var classId: Int? =0
    @Expose
    @SerializedName("classGroupId") var classGroupId: Int? =0

    @Expose
    @SerializedName("isSelected")
    var isSelected: Boolean? = false
    constructor()
    /**
     * Sets only the selection flag, and every other property keeps its default.
     */
    constructor(isSelected: Boolean) {
        this.isSelected = isSelected
    }
}
