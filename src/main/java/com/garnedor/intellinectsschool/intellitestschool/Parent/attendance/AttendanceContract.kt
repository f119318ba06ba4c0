/*
 * Every property has a default (null or 0), so an instance can be built with no arguments.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.attendance

class AttendanceContract(
    var month: String? = null,
    var presentDays: String? = null,
    var workingDays: String? = null,
    var monthPos: Int = 0
)
