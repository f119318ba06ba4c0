/*
 * Describes one selectable receiver group with a value string, a name and a flag, each mapped by
 * Gson to its JSON key.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SMS_Receiversgroup {
    @SerializedName("groupvalue")
    @Expose
    var groupvalue: String? = null

    @SerializedName("groupName")
    @Expose
    var groupName: String? = null

    @SerializedName("isSelected")
    @Expose
    var isSelected:Boolean = false

    /**
     * Sets only the flag; groupvalue and groupName remain null until assigned.
     */
    constructor(isSelected:Boolean){
        this.isSelected = isSelected
    }
    constructor()

    constructor(groupvalue: String, groupName: String) {
        this.groupvalue = groupvalue
        this.groupName = groupName
    }
}
