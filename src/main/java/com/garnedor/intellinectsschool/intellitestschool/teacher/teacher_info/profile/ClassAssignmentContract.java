/*
 * Holds one class assignment, its division, class and subject names, set once in the constructor
 * and read through getters.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.teacher_info.profile;

public class ClassAssignmentContract {
    private String className;
    private String divisionName;
    private String subjectName;

    /**
     * Arguments come in division, class, subject order, which differs from the field order above.
     */
    public ClassAssignmentContract(String divisionName, String className, String subjectName) {
        this.divisionName = divisionName;
        this.className = className;
        this.subjectName = subjectName;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public String getClassName() {
        return className;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
