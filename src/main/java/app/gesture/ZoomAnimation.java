/*
 * FrameCallback that moves a view's scale and image position in a straight line from their values
 * at the first update to a target over 200 ms, passing each step to a ZoomAnimationListener.
 * Targets are set through the setters before it runs. reset re-arms it so the next update captures
 * the start state again. Zooming in derives the end position from the pivot; otherwise the end
 * position is the one given to setTarget.
 */
package app.gesture;

import android.graphics.PointF;

public class ZoomAnimation implements FrameCallback {

  private float pivotX;
  private float pivotY;
  private float targetX;
  private float targetY;
  private float targetScale;

  private float startScale;
  private float scaleDelta;
  private float startX;
  private float startY;
  private float deltaX;
  private float deltaY;
  private long totalElapsed = 0;
  private long duration = 200;
  /**
   * Starts true so the first update reads the view's current state.
   */
  private boolean started = true;
  private ZoomAnimationListener listener;

  public ZoomAnimation() {
    super();
  }

  public boolean update(ZoomableView target, long elapsed) {
    if (started) {
      // An animation was just kicked off
      started = false;
      startX = target.getImageX();
      startY = target.getImageY();
      startScale = target.getScale();
      // Calculate the scale change
      scaleDelta = targetScale - startScale;
      // If we are increasing scale, then calc the angle and distance from the pivot point to the start point and rescale that too
      boolean zooming = scaleDelta > 0;
      // When zooming in, the start point's offset from the pivot is stretched by
      // targetScale/startScale. Pivot (100,100), start (0,0) and scale 1 to 2 give distance 141.4
      // doubled to 282.8 along the same angle, so the end is (-100,-100) and the delta is
      // (-100,-100).
      if (zooming) {
        PinchState pinch = new PinchState();
        pinch.setFirstPoint(new PointF(pivotX, pivotY));
        pinch.setSecondPoint(new PointF(startX, startY));
        pinch.updateAngle();
        pinch.distance = pinch.updateDistance() * (targetScale / startScale);
        pinch.updateSecondPoint();
        deltaX = pinch.secondPoint.x - startX;
        deltaY = pinch.secondPoint.y - startY;
      } else {
        deltaX = targetX - startX;
        deltaY = targetY - startY;
      }
    }
    totalElapsed += elapsed;
    // Elapsed time adds up across frames. 50 ms of 200 gives 0.25, so a scale going from 1 to 2 is
    // reported as 1.25.
    float percentComplete = ((float) totalElapsed / (float) duration);
    // cont is taken before clamping. A total of exactly 200 ms still continues, and the frame that
    // passes 1 reports the clamped final values and onComplete, then returns false.
    boolean cont = percentComplete <= 1;
    if (percentComplete > 1) {
      percentComplete = 1;
    }
    // A frame with no elapsed time so far reports nothing.
    if (percentComplete > 0) {
      // Update the view
      float scale = startScale + (scaleDelta * percentComplete);
      float dx = startX + (deltaX * percentComplete);
      float dy = startY + (deltaY * percentComplete);
      if (listener != null) {
        listener.onUpdate(scale, dx, dy);
        if (!cont) {
          // Animation is done
          listener.onComplete();
        }
      }
    }
    // Once percentComplete has gone past 1.0, the animation is over
    return cont;
  }

  /**
   * Only the timing and capture flag are reset; pivot, target and scale keep their values.
   */
  public void reset() {
    started = true;
    totalElapsed = 0;
  }

  public void setPivotX(float pivotX) {
    this.pivotX = pivotX;
  }

  public void setPivotY(float pivotY) {
    this.pivotY = pivotY;
  }

  public void setTarget(float dx, float dy) {
    targetX = dx;
    targetY = dy;
  }

  public void setTargetScale(float scale) {
    this.targetScale = scale;
  }

  public void setListener(ZoomAnimationListener listener) {
    this.listener = listener;
  }
}
