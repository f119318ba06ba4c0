/*
 * Mutable per-month record of usage figures, all held as nullable strings with no validation.
 */
package com.garnedor.app.school_profile.hmc_usage

class HMCUsageContract(
    var id: String?,
    var month: String?,
    var circular_usage: String?,
    var message_usage: String?,
    var homework_usage: String?,
    var student_note_usage: String?,
    var sms_usage: String?
)
