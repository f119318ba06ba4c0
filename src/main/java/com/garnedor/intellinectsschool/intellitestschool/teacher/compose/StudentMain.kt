/*
 * Gson model for a response holding a success value and a list of StudentDetial groups read from
 * the key "studentDetials". The success value is kept as text, not as a boolean.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

public class StudentMain {

    @SerializedName("success")
    @Expose
   public var success: String? = null

    @SerializedName("studentDetials")
    @Expose
   public var studentDetials: List<StudentDetial?>? = null

    constructor() {}
    constructor(
        success: String?,
        studentDetials: List<StudentDetial?>?
    ) {
        this.success = success
        this.studentDetials = studentDetials
    }

}
