/*
 * Pairs a daily date with a status string; both default to null.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.homework

class DailyDetails(
    var daily_date: String? = null,
    var status: String? = null
)
