/*
 * Gson maps one class's divisions here. The classId is a String, and the property's key must match
 * the JSON key divison as it is spelled.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataD (

	@Expose
	@SerializedName("classId") val classId : String,
	@Expose
	@SerializedName("divison") var divison : List<DivisionList>

)
