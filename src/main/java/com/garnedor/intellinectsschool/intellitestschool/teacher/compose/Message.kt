/*
 * Carries nullable msg text and an integer success code bound to JSON by Gson; the no-argument
 * constructor leaves both null, the other sets both.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Message {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("success")
    @Expose
    var success: Int? = null

    constructor()

    constructor(msg: String?, success: Int?) {
        this.msg = msg
        this.success = success
    }


}
