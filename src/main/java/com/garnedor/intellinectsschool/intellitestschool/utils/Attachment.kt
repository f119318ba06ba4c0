/*
 * Holds a file name and two drawables, each mutable, nullable and null by default.
 */
package com.garnedor.intellinectsschool.intellitestschool.utils

import android.graphics.drawable.Drawable

class Attachment(
    var fileName: String? = null,
    var ic_download_left: Drawable? = null,
    var ic_download_right: Drawable? = null
)
