/*
 * Gson model for one SMS record in the inbox listing reply, bound field by field to its JSON key.
 * Instances arrive inside SMSList.smaData. SMSInboxFragment reads id, class alias, class division
 * id, receiver group type, message, created_at, mobile number and sender name from each record to
 * build one list row. Ids and counts are Int. Every other value, timestamps included, is kept as a
 * plain String.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The field: target puts each annotation on the backing field, which is where Gson looks for it.
 * Expose only takes effect when the Gson instance is configured to exclude fields without it. The
 * Int values are var and can be changed after parsing, while the String values are val.
 */
class SMSData(@field:SerializedName("id")
              @field:Expose
              var id: Int, @field:SerializedName("schoolCode")
              @field:Expose
              val schoolCode: String, @field:SerializedName("academicYear")
              @field:Expose
              val academicYear: String, @field:SerializedName("mainSmsId")
              @field:Expose
              var mainSmsId: Int, @field:SerializedName("sms_sender")
              @field:Expose
              val sms_sender: String, @field:SerializedName("is_division_id")
              @field:Expose
              var is_division_id: Int, @field:SerializedName("is_classId")
              @field:Expose
              var is_classId: Int, @field:SerializedName("is_classDivisionId")
              @field:Expose
              val is_classDivisionId: String, @field:SerializedName("is_classAlias")
              @field:Expose
              val is_classAlias: String, @field:SerializedName("is_groupId")
              @field:Expose
              var is_groupId: Int, @field:SerializedName("is_group_name")
              @field:Expose
              val is_group_name: String, @field:SerializedName("message")
              @field:Expose
              val message: String, @field:SerializedName("message_mobile_no")
              @field:Expose
              val message_mobile_no: String, @field:SerializedName("sms_status")
              @field:Expose
              val sms_status: String, @field:SerializedName("smsURL")
              @field:Expose
              val smsURL: String, @field:SerializedName("response")
              @field:Expose
              val response: String, @field:SerializedName("deliveryReport")
              @field:Expose
              val deliveryReport: String, @field:SerializedName("total_count")
              @field:Expose
              var total_count: Int, @field:SerializedName("student_id")
              @field:Expose
              val student_id: String, @field:SerializedName("message_type")
              @field:Expose
              val message_type: String, @field:SerializedName("receiver_group_type")
              @field:Expose
              val receiver_group_type: String, @field:SerializedName("created_at")
              @field:Expose
              val created_at: String, @field:SerializedName("updated_at")
              @field:Expose
              val updated_at: String, @field:SerializedName("ip_addr")
              @field:Expose
              val ip_addr: String, @field:SerializedName("senderName")
              @field:Expose
              val senderName: String)
