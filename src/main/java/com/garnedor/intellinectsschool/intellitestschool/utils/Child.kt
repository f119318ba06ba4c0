/*
 * Holds one record of eighteen nullable values, passed by position to the constructor and copied
 * into properties of the same names. Sixteen are mutable strings, while isiris_div_name and
 * classId cannot be changed after construction.
 */
package com.garnedor.intellinectsschool.intellitestschool.utils

/**
 * No parameter has a default, so every argument must be given in this order, though any of them
 * may be null.
 */
class Child( id : String?,
             child_name : String?,
             child_class : String?,
             child_division : String?,
             studentProfile : String?,
             attendanceType : String?,
             garnedorID : String?,
             schoolBoard : String?,
             studentPassword : String?,
             loginType : String?,
             newClassDivID: String?,
             fatherUsername : String?,
             fatherPassword : String?,
             motherUsername : String?,
             motherPassword : String?,
             Parent: String?,
             isiris_div_name: String?,
             classId: Long?
 ) {
    /**
     * Each initialiser reads the constructor parameter of the same name, not the property itself.
     */
    var id : String?                            = id
    var child_name : String?                    = child_name
    var child_class : String?                   = child_class
    var child_division : String?                = child_division
    var studentProfile : String?                = studentProfile
    var attendanceType : String?                = attendanceType
    var garnedorID: String?                 = garnedorID
    var schoolBoard: String?                    = schoolBoard
    var studentPassword: String?                = studentPassword
    var loginType : String?                     = loginType
    var newClassDivID: String?                  = newClassDivID
    var fatherUsername : String?                = fatherUsername
    var fatherPassword : String?                = fatherPassword
    var motherUsername : String?                = motherUsername
    var motherPassword: String?                 = motherPassword
    var Parent : String?                        = Parent
    /**
     * Declared with val, so unlike the fields above it it cannot be reassigned.
     */
    val isiris_div_name:String?                 = isiris_div_name
    /**
     * The only field that is not a string, so callers must check it for null before using it as a
     * number.
     */
    val classId: Long?                          = classId
}
