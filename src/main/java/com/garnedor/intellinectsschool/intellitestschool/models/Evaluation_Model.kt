/*
 * Holds a nullable name and PDF URL, built either empty or with both values set at once.
 */
package com.garnedor.intellinectsschool.intellitestschool.models

class Evaluation_Model {
    var name: String? = null
    var pdf_url: String? = null

    constructor() {}
    constructor(name: String?, pdf_url: String?) {
        this.name = name
        this.pdf_url = pdf_url
    }
}
