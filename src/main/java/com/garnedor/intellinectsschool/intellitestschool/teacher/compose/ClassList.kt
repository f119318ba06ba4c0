/*
 * Gson maps a class entry here, with a name, a numeric id and a selection flag. DataClass and
 * AllListData both hold lists of these entries.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClassList {

    @Expose
    @SerializedName("className") var className : String? = null
    @Expose
    @SerializedName("classId")
    var classId: Int? = 0


    @Expose
    @SerializedName("isSelected")
    var isSelected: Boolean? = false
    constructor()
    /**
     * Builds an entry that carries just the selection flag, so the name stays null and the id
     * stays 0.
     */
    constructor(isSelected: Boolean) {
        this.isSelected = isSelected
    }
}
