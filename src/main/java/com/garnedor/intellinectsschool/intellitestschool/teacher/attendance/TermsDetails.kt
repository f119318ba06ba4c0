/*
 * Gson model for one entry of termDetails; it implements Serializable so the adapter can put the
 * whole object into an Intent extra for Teacher_Journal_class_list.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TermsDetails(
    @field:SerializedName("id")
    @field:Expose
    val id: Int,
    @field:SerializedName("termName")
    @field:Expose
    val termName: String,
    @field:SerializedName("startDate")
    @field:Expose
    val startDate: String,
    @field:SerializedName("endDate")
    @field:Expose
    val endDate: String,
    @field:SerializedName("active")
    @field:Expose
    val active: Int
):Serializable
