/*
 * Default gesture settings; fling is reported as disabled for every view.
 */
package app.gesture;

public abstract class GestureDefaults {

  public static boolean isFlingEnabled(ZoomableView target) {
    return false;
  }

}
