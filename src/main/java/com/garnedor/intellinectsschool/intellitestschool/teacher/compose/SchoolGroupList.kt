/*
 * Gson fills id, groupName and isSelected from JSON. The no-argument constructor keeps id at 0 and
 * isSelected at false for any key the reply omits.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One school group of homeworkAllInfo's schoolGroupList; isSelected is the dialog's tick.
 */
class SchoolGroupList {
    @SerializedName("id")
    @Expose
    var id: Int? = 0

    @SerializedName("groupName")
    @Expose
    var groupName: String? = null

    @SerializedName("isSelected")
    @Expose
    var isSelected: Boolean? = false

    constructor()
    constructor(isSelected: Boolean) {
        this.isSelected = isSelected
    }
}
