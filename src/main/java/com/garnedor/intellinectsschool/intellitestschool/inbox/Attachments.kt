/*
 * Gson model for one message attachment; each field is filled from the JSON key named in its
 * SerializedName annotation.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Attachments(
        @field:SerializedName("file_original_name")
        @field:Expose
        val file_original_name: String,
        @field:SerializedName("file_size")
        @field:Expose
        var file_size: Int, @field:SerializedName("filepath")
        @field:Expose
        val filepath: String
)
