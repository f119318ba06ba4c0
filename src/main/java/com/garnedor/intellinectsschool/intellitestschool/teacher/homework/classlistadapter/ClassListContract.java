/*
 * Holds one selectable class-and-division row, with names and ids fixed at construction and a
 * public isChecked flag that adapters read to draw the row as ticked or not.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.homework.classlistadapter;

public class ClassListContract {

    private String className;
    private int classId;
    private String divName;
    private int divId;
    private int boardId;
    /**
     * Boxed and public so callers flip it directly; the constructor sets it to false.
     */
    public Boolean isChecked;

    public ClassListContract(String className, int classId, String divName,
                             int divId, int boardId) {

        isChecked = false;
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
