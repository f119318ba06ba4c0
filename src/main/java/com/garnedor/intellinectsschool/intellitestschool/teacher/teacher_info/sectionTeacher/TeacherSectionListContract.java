/*
 * Pairs a section's display name with its id string, both fixed at construction; the list shows
 * the name and a row click sends the id.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.sectionTeacher;

public class TeacherSectionListContract {
    private String teacherSectionName;
    private String Id;

    public TeacherSectionListContract(String teacherSectionName, String ID) {
        this.teacherSectionName = teacherSectionName;
        this.Id = ID;
    }

    public String getTeacherSectionName() {
        return teacherSectionName;
    }

    public String getId() {return Id;}
}
