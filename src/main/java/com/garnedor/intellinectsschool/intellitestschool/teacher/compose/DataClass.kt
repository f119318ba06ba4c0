/*
 * Gson maps one class group's entry here. The group id arrives as a String, unlike the Int id in
 * ClassGroupList, together with that group's classes.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DataClass (

	@Expose
	@SerializedName("classGroupId") val classGroupId : String,
	@Expose
	@SerializedName("classes") var classes : List<ClassList>

)
