/*
 * Exposes one fixed text as read-only LiveData; the mutable backing field stays private.
 */
package com.garnedor.intellinectsschool.intellitestschool.home.support

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SupportViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is Support Fragment"
    }
    val text: LiveData<String> = _text
}
