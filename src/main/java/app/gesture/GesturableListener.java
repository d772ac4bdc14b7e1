/*
 * Callbacks for gestures on a zoomable view: flings (including at an edge), scrolls, pinch start
 * and scaling, scroll end, double and single taps, and long press. ZoomableView exposes one
 * through getGesturableListener.
 */
package app.gesture;

import android.view.MotionEvent;

public interface GesturableListener {

  public boolean onFlingEdge(boolean horizontal, boolean vertical, float velocityX, float velocityY);
  public boolean onFling(float vx, float vy, float dx, float dy, boolean scroll);
  public void onScroll(float dx, float dy);
  public void onPinchStart(float span, float angle);
  public void onScale(float scaleFactor);
  public void onScrollEnd(float focusX, float focusY);
  public boolean onDoubleTap(MotionEvent event);
  public void onLongPress(MotionEvent event);
  public boolean onSingleTapConfirmed(MotionEvent event);

}
