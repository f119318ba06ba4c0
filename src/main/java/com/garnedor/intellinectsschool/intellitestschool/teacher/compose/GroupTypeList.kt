/*
 * Holds one selectable group with id, name and selection flag, bound to JSON by Gson; each
 * constructor fills a different subset.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GroupTypeList {
    @SerializedName("id")
    @Expose
    var id: Int? = 0

    @SerializedName("isSelected")
    @Expose
    var isSelected: Boolean? = false

    @SerializedName("groupName")
    @Expose
    var groupName: String? = null

    constructor()
    constructor(isSelected:Boolean){
        this.isSelected = isSelected
    }

    /**
     * toInt keeps only the low 32 bits of the Long, so 4294967297 becomes 1.
     */
    constructor(id: Long, groupName: String?) {
        this.id = id.toInt()
        this.groupName = groupName
    }
}
