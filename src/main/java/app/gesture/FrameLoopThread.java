/*
 * Background thread that applies a FrameCallback to a weakly held ZoomableView and redraws the
 * view after each step, with steps at least 32 ms apart while animating. When idle it blocks in
 * wait(). setCallback swaps the callback and wakes the loop. wake restarts the timing and bumps
 * wakeCount. release ends the loop and drops the view reference.
 */
package app.gesture;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class FrameLoopThread extends Thread {

  private final WeakReference<ZoomableView> targetRef;
  private volatile FrameCallback callback;
  private volatile boolean running = false;
  private volatile boolean animating = false;
  /**
   * If a wake happens while update is running, the count changes, so a stale false returned by the
   * old callback cannot stop the newly woken animation.
   */
  private int wakeCount = 0;
  private long lastFrameTime = -1;
  /**
   * A frame runs only when more than this many milliseconds have passed since the last one.
   */
  private float targetFrameMs = 32;

  public FrameLoopThread(ZoomableView target, String name) {
    super(name);
    targetRef = new WeakReference<ZoomableView>(target);
  }

  public synchronized void wake() {
    // Elapsed time is measured from the wake, so the first frame comes one full interval after it.
    this.lastFrameTime = System.currentTimeMillis();
    this.animating = true;
    this.wakeCount++;
    notifyAll();
  }

  public void pause() {
    animating = false;
  }

  public synchronized void release() {
    running = false;
    animating = false;
    targetRef.clear();
    notifyAll();
  }

  public synchronized void setCallback(FrameCallback callback) {
    if (animating) {
      pause();
    }
    this.callback = callback;
    wake();
  }

  public void run() {
    running = true;
    while (running) {
      while (animating && callback != null) {
        long now = System.currentTimeMillis();
        long elapsed = now - lastFrameTime;
        Reference<ZoomableView> ref = targetRef;
        if (ref!=null && ref.get()!=null) {
          if (elapsed > targetFrameMs) {
            int seen;
            FrameCallback current;
            synchronized (this) {
              seen = wakeCount;
              current = callback;
            }
            boolean more = current.update(targetRef.get(), elapsed);
            synchronized (this) {
              // Example: setCallback runs during update and raises wakeCount from 3 to 4. seen
              // stays 3, so animating is left true for the new callback.
              if (wakeCount == seen) {
                animating = more;
              }
            }
            targetRef.get().redraw();
            lastFrameTime = now;
          }
          // The sleep fills up the 32 ms frame with a floor of 10 ms. Elapsed 5 sleeps 27 ms;
          // elapsed 40 gives -8, which is raised to 10.
          long interval = 32 - elapsed;
          if (interval < 10) {
            interval = 10;
          }
          try {
            Thread.sleep(interval);
          } catch (InterruptedException e) {
            // NOP
          }
        } else {
          // The view was collected or released, so animating stops and the outer loop goes back to
          // waiting.
          animating = false;
        }
      }
      synchronized (this) {
        // The check is repeated under the lock. wake sets animating before notifyAll, so a wake
        // that lands between the inner loop ending and this point skips the wait instead of being
        // lost.
        if (running && !animating) {
          try {
            wait();
          } catch (InterruptedException e) {
            // NOP
          }
        }
      }
    }
  }
}
