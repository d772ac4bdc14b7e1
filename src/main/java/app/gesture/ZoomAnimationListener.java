/*
 * Receives each interpolated scale and position from ZoomAnimation, then one onComplete after the
 * final onUpdate.
 */
package app.gesture;

public interface ZoomAnimationListener {
  public void onUpdate(float scale, float dx, float dy);
  public void onComplete();
}
