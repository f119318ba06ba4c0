/*
 * Models a bulk SMS reply: a list of Message entries, a success value kept as text, a balance
 * count of open type and a selection flag.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendSMS {
    /**
     * Gson fills this from a JSON array under message; an absent key leaves it null.
     */
    @SerializedName("message")
    @Expose
    var message: List<Message>? = null

    @SerializedName("success")
    @Expose
    var success: String? = null

    /**
     * Typed Any, so a numeric JSON value arrives as a Double and a quoted one as a String.
     */
    @SerializedName("smsBalanceLeftCnt")
    @Expose
    var smsBalanceLeftCnt: Any? = null

    @SerializedName("isSelected")
    @Expose
    var isSelected:Boolean = false


    /**
     * Sets only the flag; the list, success and balance stay null.
     */
    constructor(isSelected:Boolean){
        this.isSelected = isSelected
    }
    constructor()

    constructor(message: List<Message>?, success: String?, smsBalanceLeftCnt: Any?) {
        this.message = message
        this.success = success
        this.smsBalanceLeftCnt = smsBalanceLeftCnt
    }

}
