/*
 * Wraps a response made of a Boolean success flag, a list of non-teacher entries and a message
 * string, each bound to its JSON key by Gson.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

// For Non Teacher
class NonTeachersMain {
    @SerializedName("success")
    @Expose
    var success: Boolean? = null

    /**
     * Filled from the JSON key data, not from the property name; it stays null when that key is
     * absent.
     */
    @SerializedName("data")
    @Expose
    var nonteachersList: List<NonTeachersList>? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    constructor()
    constructor(success: Boolean?, nonteachersList: List<NonTeachersList>?, message: String?) {
        this.success = success
        this.nonteachersList = nonteachersList
        this.message = message
    }

}
