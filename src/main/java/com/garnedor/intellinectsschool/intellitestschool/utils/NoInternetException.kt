/*
 * Defines an IOException subtype that carries only a message and can be caught on its own.
 */
package com.garnedor.intellinectsschool.intellitestschool.utils

import java.io.IOException

class NoInternetException(message : String) : IOException(message) {

}
