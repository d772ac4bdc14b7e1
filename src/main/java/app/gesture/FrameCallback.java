package app.gesture;

/**
 * Per-frame step run by FrameLoopThread; returning false stops the loop until the next wake.
 */
public interface FrameCallback {

  /**
   * Update the target
   * @param target The target to update
   * @param elapsedMs Number of milliseconds elapsed since the last update
   * @return True if the animation continues, false if it is complete
   */
  public boolean update(ZoomableView target, long elapsedMs);

}
