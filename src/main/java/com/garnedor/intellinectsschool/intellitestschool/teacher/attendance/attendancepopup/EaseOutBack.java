/*
 * Computes an ease-out-back curve from begin to end over duration, passing end before settling on
 * it.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attendance.attendancepopup;

public class EaseOutBack {

  private final long duration;
  private final float begin;
  private final float change;

  private final float overshoot = 1.70158f;

  public EaseOutBack(long duration, float begin, float end) {
    this.duration = duration;
    this.begin = begin;
    this.change = end - begin;
  }

  public static EaseOutBack newInstance(long duration, float begin, float end) {
    return new EaseOutBack(duration, begin, end);
  }

  public float getCoordinateYFromTime(float time) {
    // Maps 0..duration to t in -1..0, so time 0 yields begin and time = duration yields begin +
    // change, which is end.
    time = (time / (float) duration) - 1;
    return change * ((time * time * ((overshoot + 1) * time + overshoot)) + 1) + begin;
  }
}
