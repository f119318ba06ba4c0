/*
 * Gson model for the data object of the term listing reply: the school, academic year and class
 * group it covers, plus the termDetails list that NewTermListActivity copies into its adapter
 * list.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TermData(

    @field:SerializedName("schoolCode")
    @field:Expose
    val schoolCode: String,
    @field:SerializedName("academic_year")
    @field:Expose
    val academic_year: String,
    @field:SerializedName("classGroupId")
    @field:Expose
    val classGroupId: Int,
    @field:SerializedName("classGroupName")
    @field:Expose
    val classGroupName: String,
    @field:SerializedName("termDetails")
    @field:Expose
    var termDetails: List<TermsDetails>
)
