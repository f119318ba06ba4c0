/*
 * Holds one message post; trno defaults to 0, back_color is a nullable Int, and every other field
 * is a nullable string defaulting to null.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.messages

class Message(
    var trno: Int? = 0,
    var postDateGmt: String? = null,
    var postContent: String? = null,
    var postTitle: String? = null,
    var standard: String? = null,
    var division: String? = null,
    var teacher: String? = null,
    var image: String? = null,
    var content: String? = null,
    var date: String? = null,
    var back_color: Int? = null
)
