package com.garnedor.intellinectsschool.intellitestschool.teacher.student_info.student_note_category;

/**
 * This is a Blueprint to take the categories and their IDS after taking it from the Server
 */
public class StudentNoteCategoryContract {
    /**
     * Holds one note category and its server ID; both are set once, and the constructor takes the
     * ID first.
     */
    private String studentCategory;
    private String id;
    //constructor
    public StudentNoteCategoryContract(String id, String studentCategory) {
        this.id = id;
        this.studentCategory=studentCategory;
    }
    //getters
    public String getStudentCategory() {
        return studentCategory;
    }
    public String getId() {
        return id;
    }
}
