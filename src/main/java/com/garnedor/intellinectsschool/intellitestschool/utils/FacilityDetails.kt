/*
 * Holds a mutable record made of an Int id, which defaults to 0, and five nullable strings.
 */
package com.garnedor.intellinectsschool.intellitestschool.utils

class FacilityDetails (var id : Int = 0,
                       var name : String?=null,
                       var active : String?=null,
                       var link : String?=null,
                       var details : String?=null,
                       var class_details : String?=null )
{
}
