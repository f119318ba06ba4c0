/*
 * Gson fills these four lists from one JSON object with four array keys, and ClassDetails carries
 * one instance as its data field; being a data class, it gets value equality and copy.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AllListData (

    @Expose
    @SerializedName("classGroupList") var classGroupList : List<ClassGroupList>,
    @Expose
    @SerializedName("schoolGroupList") var schoolGroupList : List<SchoolGroupList>,
    @Expose
    @SerializedName("classList") var classList : List<ClassList>,
    @Expose
    @SerializedName("divisionList") var divisionList : List<DivisionList>

)
