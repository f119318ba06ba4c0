/*
 * Mutable record in which every property except logged_in accepts null.
 */
package com.garnedor.app.school_profile.downloaded_usage

class DownloadedUsageConstant(
    var id: Int?,
    var downloaded_name: String?,
    var downloaded_usage: String?,
    var logged_in: String
)
