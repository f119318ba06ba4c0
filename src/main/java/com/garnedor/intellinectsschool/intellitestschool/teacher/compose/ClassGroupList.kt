/*
 * Gson maps a class group entry here, holding a name, a numeric id and a selection flag. When keys
 * are absent, these default to null, 0 and false.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClassGroupList {

    @Expose
    @SerializedName("classGroupName") var classGroupName : String? = null
    @Expose
    @SerializedName("classGroupId") var classGroupId : Int? = 0

    @Expose
    @SerializedName("isSelected")
    var isSelected: Boolean? = false
    constructor()
    /**
     * Sets only the selection flag, so the name stays null and the id stays 0.
     */
    constructor(isSelected: Boolean) {
        this.isSelected = isSelected
    }

}
