/*
 * Shows one drawable through an image matrix that is first fitted, centred, into the view, then
 * scaled by pinch gestures and moved by one-finger drags while zoomed in. Every change goes
 * through applyMatrix, which centres the picture on any axis where it is no larger than the view
 * and otherwise closes any gap at an edge. zoom tracks the scale applied on top of that fit and
 * stays between 1 and MAX_ZOOM. A new drawable or a new view size rebuilds the matrix from the fit
 * and drops any pan.
 */
package com.elnedor.android.ui.customvievs;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A full-screen image page that zooms (pinch) and pans (drag) its picture. The gallery asks it
 * whether it can still pan sideways before the pager takes a swipe.
 */
public class RTouchImageView extends AppCompatImageView {

    /**
     * Upper bound for zoom, measured against the fitted picture, so 4 means four times the fitted
     * size.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Touch point of the previous down or move event; each drag step moves the picture by the
     * distance from it.
     */
    private final PointF last = new PointF();
    /**
     * Scale relative to the fitted picture, kept within 1..MAX_ZOOM by onScale and setZoom.
     */
    private float zoom = 1f;

    public RTouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the gesture's step so that zoom times factor stays in [1, MAX_ZOOM]. At
                // zoom 3, a step of 2 becomes 4/3 and ends at exactly 4; at zoom 1, a step of 0.5
                // becomes 1, so the picture never shrinks below the fit.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                // Scaling around the focus keeps the point under the fingers in place, though
                // applyMatrix may then shift it to close gaps.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /** Sets the zoom around the view's centre; 1 shows the whole picture fitted to the view. */
    public void setZoom(Float value) {
        // Clamped first, so a value of 6 gives zoom 4 and 0.5 gives 1.
        zoom = Math.max(1f, Math.min(value, MAX_ZOOM));
        // Starting again from the fit makes the result independent of earlier scaling and discards
        // any pan, so the picture ends up centred.
        fitImage();
        imageMatrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    /** True while the zoomed picture can still move in the given direction (negative = left). */
    public boolean canScrollHorizontal(int direction) {
        RectF bounds = imageBounds();
        // At zoom 1 the fitted picture lies inside the view, so there is nothing to pan.
        if (bounds == null || zoom <= 1f) {
            return false;
        }
        // A negative direction asks whether the picture still reaches past the right edge, any
        // other whether it reaches past the left. The half-pixel margin keeps float rounding on an
        // edge that is flush from counting as room to move.
        return direction < 0 ? bounds.right > getWidth() + 0.5f : bounds.left < -0.5f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before layout the width is 0, so fitImage leaves the identity matrix until onSizeChanged
        // fits the new picture.
        zoom = 1f;
        fitImage();
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the picture to the new size at the current zoom, which also drops any pan.
        setZoom(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current when the drag branch
        // checks it.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Without this the first move would jump by the distance from where the previous
            // gesture ended.
            last.set(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoom > 1f) {
            // Pans only while zoomed in and not pinching, by the finger's movement since the last
            // event.
            imageMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
            last.set(event.getX(), event.getY());
            applyMatrix();
        }
        // Consuming every event, the down included, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    private void fitImage() {
        imageMatrix.reset();
        Drawable d = getDrawable();
        // With no drawable, no size yet, or no positive intrinsic size, the matrix stays identity.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER scales uniformly until the whole picture fits, then centres it: a 2000x1000
        // picture in a 1000x1000 view becomes 1000x500 with its top at 250.
        imageMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    /** Keeps the picture from being dragged away from the view's edges. */
    private void applyMatrix() {
        RectF bounds = imageBounds();
        if (bounds != null) {
            float dx = 0, dy = 0;
            // A picture no wider than the view is centred: width 600 with left 100 in a 1000 view
            // gives dx = 200 - 100 = 100. A wider picture only has a gap at its left or right
            // closed.
            if (bounds.width() <= getWidth()) dx = (getWidth() - bounds.width()) / 2f - bounds.left;
            else if (bounds.left > 0) dx = -bounds.left;
            else if (bounds.right < getWidth()) dx = getWidth() - bounds.right;
            // Same rule vertically, with the height and the top and bottom edges.
            if (bounds.height() <= getHeight()) dy = (getHeight() - bounds.height()) / 2f - bounds.top;
            else if (bounds.top > 0) dy = -bounds.top;
            else if (bounds.bottom < getHeight()) dy = getHeight() - bounds.bottom;
            imageMatrix.postTranslate(dx, dy);
        }
        // The matrix is applied even without a drawable, so the view always holds the latest
        // state.
        setImageMatrix(imageMatrix);
    }

    private RectF imageBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the intrinsic rectangle through the matrix, giving the picture's current rectangle
        // in view coordinates.
        imageMatrix.mapRect(bounds);
        return bounds;
    }
}
