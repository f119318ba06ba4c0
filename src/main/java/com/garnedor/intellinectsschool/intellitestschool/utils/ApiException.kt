/*
 * Defines an IOException subtype that carries only a message and can be caught on its own.
 */
package com.garnedor.intellinectsschool.intellitestschool.utils

import java.io.IOException

class ApiException(message : String) : IOException(message) {
}
