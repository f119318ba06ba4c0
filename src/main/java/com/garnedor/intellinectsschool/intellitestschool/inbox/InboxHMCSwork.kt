/*
 * Holds the display fields of one inbox message. The fragment builds one per server item with the
 * full constructor, passing the class alias, division id, subject, body, attachment paths, date,
 * title, the teacher's full name and a card colour.
 */
package com.garnedor.intellinectsschool.intellitestschool.inbox

import java.util.ArrayList

class InboxHMCSwork {
    var id = 0
    var standard: String? = null
    var division: String? = null
    var subject: String? = null
    var content: String? = null
    var image: ArrayList<String>? = null
    var date: String? = null
    var title: String? = null
    var teacherName: String? = null
    /**
     * An ARGB colour int picked from the fragment's three-entry palette; it stays null when the
     * empty constructor is used.
     */
    var back_color: Int? = null

    constructor()
    constructor(
        id: Int,
        standard: String?,
        division: String?,
        subject: String?,
        content: String?,
        image: ArrayList<String>?,
        date: String?,
        title: String?,
        teacherName: String?,
        back_color: Int?
    ) {
        this.id = id
        this.standard = standard
        this.division = division
        this.subject = subject
        this.content = content
        this.image = image
        this.date = date
        this.title = title
        this.teacherName = teacherName
        this.back_color = back_color
    }
}
