/*
 * Holds one homework entry; every field defaults to null except id, which is 0, and back_color is
 * an Int, not a string.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.homework

class Homework(
    var id: Int = 0,
    var standard: String? = null,
    var division: String? = null,
    var subject: String? = null,
    var content: String? = null,
    var image: String? = null,
    var date: String? = null,
    var title: String? = null,
    var teacherName: String? = null,
    var back_color: Int? = null
)
