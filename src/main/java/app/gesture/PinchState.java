/*
 * Holds two points together with the angle and distance between them, so one point can be rebuilt
 * from the other. updateAngle and updateDistance derive those values from the points.
 * updateSecondPoint goes the other way and places secondPoint from firstPoint, angle and distance.
 * ZoomAnimation uses this to scale a start point's offset from a pivot.
 */
package app.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

public class PinchState {

  public float angle;
  public float distance;
  public final PointF firstPoint = new PointF();
  public final PointF secondPoint = new PointF();

  public float updateAngle() {
    this.angle = GestureMath.angleBetween(this.firstPoint, this.secondPoint);
    return this.angle;
  }

  /**
   * Converts polar to Cartesian around firstPoint, using angle in radians. First point (0,0),
   * angle 0 and distance 10 put the second point at (10,0).
   */
  public void updateSecondPoint() {
    secondPoint.x = firstPoint.x + ((float) Math.cos(angle) * distance);
    secondPoint.y = firstPoint.y + ((float) Math.sin(angle) * distance);
  }

  public float updateDistance() {
    this.distance = GestureMath.distance(this.firstPoint, this.secondPoint);
    return this.distance;
  }

  public void setPointsFromEvent(MotionEvent event) {
    firstPoint.x = event.getX(0);
    firstPoint.y = event.getY(0);
    secondPoint.x = event.getX(1);
    secondPoint.y = event.getY(1);
  }

  public void setSecondPoint(PointF pt) {
    this.secondPoint.x = pt.x;
    this.secondPoint.y = pt.y;
  }

  public void setFirstPoint(PointF pt) {
    this.firstPoint.x = pt.x;
    this.firstPoint.y = pt.y;
  }

}
