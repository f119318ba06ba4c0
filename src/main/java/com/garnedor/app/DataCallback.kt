/*
 * Single-method callback through which a caller receives a response string.
 */
package com.garnedor.app

interface DataCallback {
    fun onSuccess(response: String)
}
