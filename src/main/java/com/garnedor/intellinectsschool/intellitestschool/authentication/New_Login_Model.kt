/*
 * Gson-mapped model of a login response that holds employee, parent and institution record lists,
 * a success flag and message for each role, an encrypted settings string, per-class settings and a
 * session token. Each field takes its JSON key from @SerializedName. A key missing from the
 * response leaves the field at its initializer: null for nullable fields and 0 for Long fields.
 * The nested classes are the element types of the lists and the settings object. @Expose affects
 * mapping only when the Gson instance is built with excludeFieldsWithoutExposeAnnotation.
 */
package com.garnedor.intellinectsschool.intellitestschool.authentication

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Employee and parent results arrive as separate list, flag and message sets. A caller checks
 * empSuccess and parentSuccess independently, and both are nullable Booleans, so an absent key
 * reads as null rather than false.
 */
class New_Login_Model {
    @SerializedName("EmpDetails")
    @Expose
    var empDetails: List<EmpDetail>? = null

    @SerializedName("EmpMessage")
    @Expose
    var empMessage: String? = null

    @SerializedName("EmpSuccess")
    @Expose
    var empSuccess: Boolean? = null

    @SerializedName("InstDetails")
    @Expose
    var instDetails: List<InstDetail>? = null

    @SerializedName("ParentDetails")
    @Expose
    var parentDetails: List<ParentDetail>? = null

    @SerializedName("ParentMessage")
    @Expose
    var parentMessage: String? = null

    @SerializedName("ParentSuccess")
    @Expose
    var parentSuccess: Boolean? = null

    /**
     * Although the key ends in "array", it maps to a single JSON object, not a list.
     */
    @SerializedName("school_db_settings_array")
    @Expose
    var schoolDbSettingsArray: SchoolDbSettingsArray? = null

    @SerializedName("school_employee_class_setting_array")
    @Expose
    var school_employee_class_setting_array: List<SchoolClassSetting>? = null


    /**
     * Stays null when the response has no sessionToken key.
     */
    @SerializedName("sessionToken")
    @Expose
    var sessionToken: String? = null

    /**
     * Holds only the encrypted settings as one opaque string.
     */
    inner class SchoolDbSettingsArray {

        @SerializedName("enc_settings")
        @Expose
        var encSettings: String = ""
    }

    /**
     * The Long ids here default to 0, so a missing id cannot be told apart from a real id of 0.
     */
    inner class ParentDetail {
        @SerializedName("id")
        @Expose
        var id: Long = 0

        @SerializedName("name")
        @Expose
        var name: String? = null

        /**
         * "Parent" is a separate key from "name", and the field keeps the key's capitalised
         * spelling.
         */
        @SerializedName("Parent")
        @Expose
        var Parent: String? = null

        @SerializedName("gender")
        @Expose
        var gender: Long = 0

        @SerializedName("garnedorId")
        @Expose
        var garnedorId: String? = null

        @SerializedName("profile")
        @Expose
        var profile: String? = null

        @SerializedName("classdivId")
        @Expose
        var classdivId: String? = null

        @SerializedName("className")
        @Expose
        var className: String? = null

        @SerializedName("divisionName")
        @Expose
        var divisionName: String? = null

        /**
         * Two parallel class and division sets are kept: the plain ones and the isirs-prefixed
         * ones, each with its own ids and names.
         */
        @SerializedName("classId")
        @Expose
        var classId: Long = 0

        @SerializedName("isirsdivisionId")
        @Expose
        var isirsdivisionId: Long = 0

        @SerializedName("isirsdivisionName")
        @Expose
        var isirsdivisionName: String? = null

        @SerializedName("isirsClassId")
        @Expose
        var isirsClassId: Long = 0

        @SerializedName("isirsClassName")
        @Expose
        var isirsClassName: String? = null

        @SerializedName("studentPassword")
        @Expose
        var studentPassword: String? = null

        @SerializedName("fatherUsername")
        @Expose
        var fatherUsername: String? = null

        @SerializedName("fatherPassword")
        @Expose
        var fatherPassword: String? = null

        @SerializedName("motherUsername")
        @Expose
        var motherUsername: String? = null

        /**
         * Typed Any?, so Gson fills it with whatever JSON type arrives. A string becomes a String,
         * and a number such as 1234 becomes the Double 1234.0.
         */
        @SerializedName("motherPassword")
        @Expose
        var motherPassword: Any? = null

    }

    /**
     * schoolId and isirsId are nullable Ints, unlike the Long ids in the other records, so an
     * absent key gives null rather than 0.
     */
    inner class InstDetail {
        @SerializedName("accademicYear")
        @Expose
        var accademicYear: String? = null

        @SerializedName("fullLogo")
        @Expose
        var fullLogo: Any? = null

        @SerializedName("schoolId")
        @Expose
        var schoolId: Int? = null

        @SerializedName("code")
        @Expose
        var code: String? = null

        /**
         * Any? like fullLogo, so callers must cast or call toString() to use it as text.
         */
        @SerializedName("schoolName")
        @Expose
        var schoolName: Any? = null

        @SerializedName("isirsId")
        @Expose
        var isirsId: Int? = null

    }

    /**
     * role is numeric while specRole and employeeRole are strings, so each comes from a different
     * key.
     */
    inner class EmpDetail {
        @SerializedName("id")
        @Expose
        var id: Long = 0

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("role")
        @Expose
        var role: Long = 0

        @SerializedName("spec_role")
        @Expose
        var specRole: String? = null

        @SerializedName("profile")
        @Expose
        var profile: String? = null

        @SerializedName("garnedorId")
        @Expose
        var garnedorId: String? = null

        @SerializedName("employee_role ")
        @Expose
        var employeeRole: String? = null

        /**
         * Both ids default to 0 when their keys are absent.
         */
        @SerializedName("employee_id")
        @Expose
        var employeeId: Long = 0

        @SerializedName("employee_role_id")
        @Expose
        var employeeRoleId: Long = 0

    }

    inner class SchoolClassSetting{
        @SerializedName("class")
        @Expose
        private var _class: String? = null

        @SerializedName("board")
        @Expose
        private var board: String? = null

        @SerializedName("division")
        @Expose
        private var division: String? = null

        /**
         * Any? because the stream value's JSON type is not fixed here.
         */
        @SerializedName("stream")
        @Expose
        private var stream: Any? = null

        @SerializedName("subject")
        @Expose
        private var subject: String? = null

    }


}
