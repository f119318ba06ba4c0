/*
 * Holds the homework-list response: the "success" flag and the list of entries under "data".
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HMCList(@field:SerializedName("success") val isSuccess: Boolean, @field:Expose @field:SerializedName("data") var hmcData: MutableList<HMCData>)
