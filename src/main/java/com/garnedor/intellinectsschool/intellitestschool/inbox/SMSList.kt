/*
 * Gson wrapper for the SMS listing reply: "success" maps to isSuccess and the "data" array maps to
 * smaData.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SMSList(@field:SerializedName("success")
              val isSuccess: Boolean, @SerializedName("data")
              @Expose
              var smaData: List<SMSData>)
