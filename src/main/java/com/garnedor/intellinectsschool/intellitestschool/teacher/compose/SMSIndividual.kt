/*
 * Models a single SMS reply: a nested MessageSMS, a success value kept as text, and a balance
 * count of open type, plus a selection flag.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SMSIndividual {

    @SerializedName("message")
    @Expose
    var message: MessageSMS? = null

    @SerializedName("success")
    @Expose
    var success: String? = null

    /**
     * Typed Any, so Gson stores whatever JSON value arrives, such as a Double for a number or a
     * String for text.
     */
    @SerializedName("smsBalanceLeftCnt")
    @Expose
    var smsBalanceLeftCnt: Any? = null

    @SerializedName("isSelected")
    @Expose
    var isSelected:Boolean = false


    /**
     * Sets only the flag, leaving message, success and balance null.
     */
    constructor(isSelected:Boolean){
        this.isSelected = isSelected
    }

    constructor()

    constructor(message: MessageSMS?, success: String?, smsBalanceLeftCnt: Any?) {
        this.message = message
        this.success = success
        this.smsBalanceLeftCnt = smsBalanceLeftCnt
    }
}
