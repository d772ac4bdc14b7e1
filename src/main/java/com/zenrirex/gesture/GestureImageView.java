/*
 * Keeps the zoom as a scale, where 1 means fitted and centred, plus an x, y offset, and redraw
 * turns these into the image matrix. Drags and pinches change that state at once. Flings and
 * double-tap zooms are handed to the loop thread as callbacks whose listeners write the state and
 * the animating flag back. translate keeps the image in view after drags and fling steps.
 */
package com.zenrirex.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.gesture.FlingAnimation;
import app.gesture.FlingListener;
import app.gesture.FrameLoopThread;
import app.gesture.GesturableListener;
import app.gesture.ZoomAnimation;
import app.gesture.ZoomAnimationListener;
import app.gesture.ZoomableView;

/**
 * An ImageView that pans with a drag, zooms with a pinch and toggles zoom with a double tap. The
 * animations of app.gesture run on a FrameLoopThread and move this view through ZoomableView.
 */
public class GestureImageView extends AppCompatImageView implements ZoomableView {
    private static final float MAX_SCALE = 4f;
    /**
     * At 1 the image exactly fits the view, and imageX and imageY are added after the fit and the
     * scale in redraw.
     */
    private float scale = 1f;
    private float imageX;
    private float imageY;
    /**
     * Set when a fling or zoom is handed to the loop, and cleared by their onComplete listeners.
     */
    private boolean animating;
    private final FrameLoopThread loop = new FrameLoopThread(this, "GestureImageView");
    private final ZoomAnimation zoom = new ZoomAnimation();
    private final FlingAnimation fling = new FlingAnimation();
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinch;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        loop.setDaemon(true);
        loop.start();
        zoom.setListener(new ZoomAnimationListener() {
            // Zoom steps set the whole state directly, bypassing the clamping in translate.
            @Override public void onUpdate(float s, float x, float y) { scale = s; imageX = x; imageY = y; }
            @Override public void onComplete() { animating = false; }
        });
        fling.setListener(new FlingListener() {
            @Override public void onMove(float dx, float dy) { translate(dx, dy); }
            @Override public void onComplete() { animating = false; }
        });
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector reports the distance as previous minus current, so it is negated
                // to move the image with the finger.
                translate(-dx, -dy);
                redraw();
                return true;
            }
            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                fling.setVelocityX(vx);
                fling.setVelocityY(vy);
                animating = true;
                loop.setCallback(fling);
                return true;
            }
            @Override public boolean onDoubleTap(MotionEvent e) {
                zoom.reset();
                zoom.setPivotX(e.getX());
                zoom.setPivotY(e.getY());
                zoom.setTarget(0, 0);
                // A double tap on a zoomed image returns it to scale 1; otherwise it zooms to 2
                // around the tapped point.
                zoom.setTargetScale(scale > 1f ? 1f : 2f);
                animating = true;
                loop.setCallback(zoom);
                return true;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector d) {
                // The new scale is clamped to between 1 and MAX_SCALE: at scale 3, a factor of 2
                // gives 4, not 6.
                float next = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                // The offsets shift so the point under the focus stays put: focus 100, imageX 0,
                // scale going from 1 to 2 gives imageX -100. These lines read the old scale, so
                // setScale must come after them.
                imageX = d.getFocusX() - (d.getFocusX() - imageX) * next / scale;
                imageY = d.getFocusY() - (d.getFocusY() - imageY) * next / scale;
                setScale(next);
                redraw();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a pinch, or a drag of a zoomed image, is this view's, not the pager's around it
        if ((event.getPointerCount() > 1 || scale > 1f) && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        // The pinch result is stored first so that the gesture detector still sees every event; an
        // or chain would skip it whenever the pinch handled the event.
        boolean handled = pinch.onTouchEvent(event);
        return gestures.onTouchEvent(event) || handled || super.onTouchEvent(event);
    }

    @Override public float getScale() { return scale; }
    @Override public void setScale(float scale) { this.scale = scale; }
    @Override public float getImageX() { return imageX; }
    @Override public float getImageY() { return imageY; }
    @Override public boolean isAnimating() { return animating; }
    @Override public GesturableListener getGesturableListener() { return null; }

    /** Moves the image by dx, dy; it keeps covering the view where it is larger, and is centred where it fits. */
    @Override
    public void translate(float dx, float dy) {
        RectF fitted = new RectF(0, 0, getImageWidth(), getImageHeight());
        fit().mapRect(fitted);
        // The image's edge before the offset is fitted.left times scale, because redraw scales
        // about the origin after fitting.
        imageX = keepInSight(imageX + dx, fitted.left * scale, fitted.width() * scale, getWidth());
        imageY = keepInSight(imageY + dy, fitted.top * scale, fitted.height() * scale, getHeight());
    }

    /** The offset that keeps an image side of that size, starting at start before the offset, over a view side. */
    private static float keepInSight(float offset, float start, float size, float view) {
        // An image no larger than the view is centred, and the offset is ignored: a view of 1000
        // with a fitted width of 500 from 250 at scale 1 gives (1000 - 500) / 2 - 250 = 0.
        if (size <= view) return (view - size) / 2 - start;
        // A larger image is clamped so no gap shows at either edge: a fitted width of 1000 from 0
        // at scale 2 keeps the offset between -1000 and 0.
        return Math.max(view - size - start, Math.min(-start, offset));
    }

    /** At scale 1 the image fits the view, centred. */
    private Matrix fit() {
        Matrix m = new Matrix();
        if (getDrawable() != null) {
            m.setRectToRect(new RectF(0, 0, getImageWidth(), getImageHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        return m;
    }

    @Override
    public void redraw() {
        // Posting runs the update on the UI thread, so redraw can be called off it. The matrix is
        // then built from scale and offset as they are when it runs.
        post(() -> {
            Matrix m = fit();
            m.postScale(scale, scale);
            m.postTranslate(imageX, imageY);
            setImageMatrix(m);
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        redraw();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        redraw();
    }

    @Override
    public int getImageWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth();
    }

    @Override
    public int getImageHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight();
    }

    @Override
    public void setImageRect(int left, int top, int right, int bottom) {
        RectF fitted = new RectF(0, 0, getImageWidth(), getImageHeight());
        fit().mapRect(fitted);
        // Only the rect's width sets the scale. A fitted width of 500 from 250 with a rect from 0
        // to 1000 gives scale 2 and imageX = 0 - 250 * 2 = -500. A zero-width image keeps the old
        // scale.
        if (fitted.width() > 0) scale = (right - left) / fitted.width();
        imageX = left - fitted.left * scale;
        imageY = top - fitted.top * scale;
        redraw();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the loop thread that was started in the constructor.
        loop.release();
        super.onDetachedFromWindow();
    }
}
