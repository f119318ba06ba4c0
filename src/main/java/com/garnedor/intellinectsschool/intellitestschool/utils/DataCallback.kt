/*
 * Declares a single callback that receives a response string on success.
 */
package com.garnedor.intellinectsschool.intellitestschool.utils

interface DataCallback
{
    fun onSuccess(response : String)
}
