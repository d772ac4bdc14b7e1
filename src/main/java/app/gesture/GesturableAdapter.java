/*
 * Static gesture entry points that take a GesturableListener and event data. In this class every
 * method ignores its arguments: the boolean ones return false and the void ones do nothing.
 */
package app.gesture;

import android.view.MotionEvent;

public abstract class GesturableAdapter {

  public static boolean onDown(GesturableListener target, MotionEvent event) {
    // Stub
    return false;
  }

  public static void onUp(GesturableListener target, MotionEvent event) {
    // Stub
  }

  public static boolean onFling(GesturableListener target, float velocityX, float velocityY, float dx, float dy, boolean done) {
    // Stub
    return false;
  }

  public static void onScroll(GesturableListener target, float dx, float dy) {
    // Stub
  }

  public static void onScale(GesturableListener target, float scaleFactor) {
    // Stub
  }

  public static boolean onDoubleTap(GesturableListener target, MotionEvent event) {
    // Stub
    return false;
  }

}
