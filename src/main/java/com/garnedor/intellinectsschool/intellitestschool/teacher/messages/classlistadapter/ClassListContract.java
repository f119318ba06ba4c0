/*
 * Holds one class-and-division entry for the class picker. The names and ids are fixed at
 * construction, while isChecked is a public mutable flag that ClassListAdapter reads to draw the
 * selection state.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.messages.classlistadapter;

public class ClassListContract {

    private String className;
    private int classId;
    private String divName;
    private int divId;
    private int boardId;
    /**
     * Starts false, so every new entry begins unselected.
     */
    public Boolean isChecked = false;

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
