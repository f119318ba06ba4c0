/*
 * Describes one selectable message type: a value string, a display string and a flag, all bound to
 * JSON keys through Gson.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SMS_MessageType {

    @SerializedName("valuemessageType")
    @Expose
    var valuemessageType: String? = null

    @SerializedName("messageType")
    @Expose
    var messageType: String? = null

    /**
     * Non-null and false unless set; unlike the strings it never becomes null.
     */
    @SerializedName("isSelected")
    @Expose
    var isSelected:Boolean = false

    /**
     * Fills only the flag, so both strings stay null.
     */
    constructor(isSelected:Boolean){
        this.isSelected = isSelected
    }

    constructor()

    constructor(valuemessageType: String, messageType: String) {
        this.valuemessageType = valuemessageType
        this.messageType = messageType
    }
}
