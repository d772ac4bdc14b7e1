/*
 * Surface that gesture animations drive. ZoomAnimation reads its scale and image position to set
 * its start state, and FrameLoopThread calls redraw after each frame. It also exposes the view's
 * size and the image's size.
 */
package app.gesture;

import android.content.Context;

public interface ZoomableView {

  public float getScale();
  public void setScale(float scale);

  public float getImageX();
  public float getImageY();

  public boolean isAnimating();

  public GesturableListener getGesturableListener();

  public void translate(float dx, float dy);
  public void redraw();
  public int getWidth();
  public int getHeight();
  public int getImageWidth();
  public int getImageHeight();
  public void setImageRect(int left, int top, int right, int bottom);
  public Context getContext();
}
