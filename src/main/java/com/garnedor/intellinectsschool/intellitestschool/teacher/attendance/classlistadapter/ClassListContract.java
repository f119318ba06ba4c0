/*
 * Record of one class and division with their numeric ids and a board id, set only through the
 * constructor and read by the class list adapter for its row label.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.classlistadapter;

public class ClassListContract {

    private String className;
    private int classId;
    private String divName;
    private int divId;
    private int boardId;

    /**
     * Values are stored as given, with no check for null names.
     */
    public ClassListContract(String className, int classId, String divName, int divId, int boardId) {
        this.className = className;
        this.classId = classId;
        this.divId = divId;
        this.divName = divName;
        this.boardId = boardId;
    }

    public String getClassName() {
        return className;
    }

    public int getClassId() {
        return classId;
    }

    public String getDivName() {
        return divName;
    }

    public int getDivId() {
        return divId;
    }

    public int getBoardId() {
        return boardId;
    }
}
