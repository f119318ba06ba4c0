/*
 * Gson model for a teachers response: a success flag, a message and a list of TeachersList entries
 * read from the JSON key "data". All three fields are private and are reached only through their
 * getter and setter pairs.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

public class TeachersMain {

    @SerializedName("success")
    @Expose
    private var success: Boolean? = null

    @SerializedName("data")
    @Expose
    private var data: List<TeachersList?>? = null

    @SerializedName("message")
    @Expose
    private var message: String? = null

    constructor() {}
    constructor(success: Boolean?, teachersLists: List<TeachersList?>?, message: String?) {
        this.success = success
        data = teachersLists
        this.message = message
    }

    public fun getSuccess(): Boolean? {
        return success
    }

    public fun setSuccess(success: Boolean?) {
        this.success = success
    }


    /**
     * Returns the list stored under "data"; the constructor and setTeachersList write the same
     * field.
     */
    public fun getTeachersList(): List<TeachersList?>? {
        return data
    }

    public fun setTeachersList(teachersList: List<TeachersList?>?) {
        this.data = teachersList
    }

    public fun getMessage(): String? {
        return message
    }

    public fun setMessage(message: String?) {
        this.message = message
    }
}
