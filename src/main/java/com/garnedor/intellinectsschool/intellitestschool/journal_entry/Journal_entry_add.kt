/*
 * Activity that only shows the t_class_listing_timetable layout. BackToPrevious takes a View so a
 * click can reach the back handling, which calls finish() after the default back behaviour.
 */
package com.garnedor.intellinectsschool.intellitestschool.journal_entry

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.garnedor.intellinectsschool.intellitestschool.R

class Journal_entry_add : AppCompatActivity() {
   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t_class_listing_timetable)
    }

    fun BackToPrevious(view: View) {
        onBackPressed()
    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
