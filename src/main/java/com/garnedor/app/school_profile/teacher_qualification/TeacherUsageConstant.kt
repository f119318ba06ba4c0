/*
 * Mutable record of an id, degree name and teacher count, all nullable strings.
 */
package com.garnedor.app.school_profile.teacher_qualification

class TeacherUsageConstant(var id: String?, var degree_name: String?, var no_teachers: String?)
