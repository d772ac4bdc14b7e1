/*
 * Receives each frame's displacement from a fling, then one completion call.
 */
package app.gesture;

public interface FlingListener {
  public void onMove(float dx, float dy);
  public void onComplete();
}
