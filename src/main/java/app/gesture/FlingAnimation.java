package app.gesture;

/**
 * Simple FrameCallback that handles fling (panning with initial velocity and friction)
 */
public class FlingAnimation implements FrameCallback {

  private float velocityX;
  private float velocityY;
  private float friction = 0.85f;
  private float minVelocity = 10;
  private FlingListener listener;

  @Override
  public boolean update(ZoomableView target, long elapsedMs) {
    // Velocity is per second. For example, 1000 px/s over a 40 ms frame moves 40 px.
    float elapsedSec = elapsedMs / 1000.0f;
    float dx = velocityX * elapsedSec;
    float dy = velocityY * elapsedSec;
    // Friction is applied once per frame, not per second, so the decay follows the frame rate.
    velocityX *= friction;
    velocityY *= friction;
    // Continues while either axis stays above minVelocity, so a fling along one axis keeps
    // moving; onComplete follows the final frame's onMove.
    boolean more = Math.abs(velocityX) > minVelocity || Math.abs(velocityY) > minVelocity;
    if (listener != null) {
      listener.onMove(dx, dy);
      if (!more) {
        listener.onComplete();
      }
    }
    return more;
  }

  public void setListener(FlingListener listener) {
    this.listener = listener;
  }

  public void setVelocityX(float velX) {
    this.velocityX = velX;
  }

  public void setVelocityY(float velY) {
    this.velocityY = velY;
  }

}
