/*
 * Static geometry helpers for two-finger gestures. They read pointer indices 0 and 1 of a
 * MotionEvent, or work on PointF values, and PinchState builds on distance and angleBetween.
 */
package app.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Math utilities for tracking 2-finger gestures
 */
public abstract class GestureMath {

  /**
   * Euclidean distance between the first two pointers, so the event must hold at least two.
   * Pointers at (0,0) and (3,4) give 5.
   */
  public static float pointerSpacing(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  /**
   * Writes the result into the caller's point instead of returning a new one.
   */
  public static void midpoint(MotionEvent event, PointF point) {
    float x = event.getX(0);
    float y = event.getY(0);
    setMidpoint(x, y, event.getX(1), event.getY(1), point);
  }

  public static void setMidpoint(float x0, float y0, float x1, float y1, PointF point) {
    point.x = (x0 + x1) / 2.0f;
    point.y = (y0 + y1) / 2.0f;
  }

  public static float distance(PointF pointA, PointF pointB) {
    float dx = pointA.x - pointB.x;
    float dy = pointA.y - pointB.y;
    return (float) Math.sqrt(dx * dx + dy * dy);
  }

  public static float angleBetween(PointF pointA, PointF pointB) {
    return angle(pointA.x, pointA.y, pointB.x, pointB.y);
  }

  public static float angle(float x0, float y0, float x1, float y1) {
    // Angle in radians from the first point to the second, from atan2, so it lies in -π..π. From
    // (0,0) to (0,1) it gives π/2.
    return (float) Math.atan2(y1 - y0, x1 - x0);
  }

}
