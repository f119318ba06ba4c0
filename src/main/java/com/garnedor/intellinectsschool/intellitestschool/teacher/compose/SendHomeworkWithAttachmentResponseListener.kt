/*
 * Shared listener object for dialog clicks; its empty onClick leaves all handling to the dialog
 * itself.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.compose

import android.content.DialogInterface

internal object SendHomeworkWithAttachmentResponseListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
