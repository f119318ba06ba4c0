/*
 * Holds the entry count for one category together with an id. All four values are strings set once
 * in the constructor and exposed only through getters.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.student_journal;

public class StudentNotesListCountContract {
    /**
     * Kept as text, so a caller that needs a number must parse it.
     */
    private String count;
    private String intellinectId;
    private String categoryName;
    private String categoryId;

    public StudentNotesListCountContract(String count, String intellinectId, String categoryName, String categoryId) {
        this.count = count;
        this.intellinectId = intellinectId;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
    }

    public String getCount() {
        return count;
    }

    public String getIntellinectId() {
        return intellinectId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
