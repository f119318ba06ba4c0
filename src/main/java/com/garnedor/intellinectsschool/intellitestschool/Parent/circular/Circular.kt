/*
 * Mutable holder for one circular, keeping its title, body text, attachment, publish date,
 * standard and a background colour. Every field is nullable. Fields can be set one by one after
 * the empty constructor, or all at once through the full constructor, which copies each argument
 * into the matching field.
 */
package com.garnedor.intellinectsschool.intellitestschool.Parent.circular

class Circular {
    var id: String? = null
    var postContent  // Content of Circular
            : String? = null
    var postTitle: kotlin.String? = null // Title of Circular
    var postAttachment // pdf_File of Circular
            : kotlin.String? = null
    var postDate  //  publish date of Circular
            : kotlin.String? = null
    var standard  // standard
            : String? = null
    /**
     * The only non-string field; nothing in this class checks or limits its value.
     */
    var back_color: kotlin.Int? = null

    constructor()
    constructor(
        id: String?,
        postContent: String?,
        postTitle: kotlin.String?,
        postAttachment: kotlin.String?,
        postDate: kotlin.String?,
        standard: String?,
        back_color: kotlin.Int?
    ) {
        this.id = id
        this.postContent= postContent
        this.postTitle=postTitle
        this.postAttachment=postAttachment
        this.postDate=postDate
        this.standard=standard
        this.back_color=back_color
    }
}
