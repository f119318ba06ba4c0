/*
 * Holds one class-and-division choice with its class, division, board and stream ids, plus a
 * mutable isChecked flag that the list adapter reads to draw selection.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.circulars.classlistadapter;

public class ClassListContract
{
    private String className;
    private String divName;
    private int classId;
    private int divId;
    private int boardId;
    private int streamId;

    /**
     * This is the only public, mutable field, and it starts false so new entries render unchecked.
     * It is a boxed Boolean that the adapter unboxes, so it must not be set to null.
     */
    public Boolean isChecked = false;

    /**
     * The parameters interleave names and ids (className, classId, divName, divId), unlike the
     * field order, and four of them are ints. Swapped int arguments therefore still compile.
     */
    public ClassListContract(String className, int classId, String divName, int divId, int boardId, int streamId)
    {
        this.className = className;
        this.classId = classId;
        this.divId = divId;
        this.divName = divName;
        this.boardId = boardId;
        this.streamId = streamId;
    }

    public String getClassName()
    {
        return className;
    }

    public int getClassId()
    {
        return classId;
    }

    public String getDivName()
    {
        return divName;
    }

    public int getDivId()
    {
        return divId;
    }

    public int getBoardId()
    {
        return boardId;
    }

    public int getStreamId()
    {
        return streamId;
    }

}
