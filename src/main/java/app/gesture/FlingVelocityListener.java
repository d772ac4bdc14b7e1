/*
 * Stores the velocities of the most recent fling reported by a GestureDetector so they can be read
 * later through the getters.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingVelocityListener extends GestureDetector.SimpleOnGestureListener {

  private float velocityX;
  private float velocityY;

  /**
   * Returning true marks the fling as consumed. Before any fling the getters return 0, and each
   * later fling overwrites the stored values.
   */
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    this.velocityX = velocityX;
    this.velocityY = velocityY;
    return true;
  }

  public float getVelocityX() {
    return this.velocityX;
  }

  public float getVelocityY() {
    return this.velocityY;
  }

}
