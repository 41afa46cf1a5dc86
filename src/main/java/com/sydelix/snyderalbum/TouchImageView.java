/*
 * Shows an image fitted and centred in the view and lets a pinch zoom it between 1 and MAX_ZOOM
 * times that fit. One matrix holds both the fit and the zoom. fitImage rebuilds it from the
 * drawable's size and the view's size whenever a new image or a new size arrives. Each scale step
 * multiplies it about the pinch's focus. mZoom records the zoom that the matrix holds, so the two
 * must always change together, and the listener hears of each change.
 */
package com.sydelix.snyderalbum;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/*
 *
 * An image view whose image first fits the view and that a pinch zooms about its focus
 */
public class TouchImageView extends AppCompatImageView {

    // largest zoom, as a multiple of the fitted image
    private static final float MAX_ZOOM = 4f;

    /**
     * Scale steps are applied on top of the fit, so only fitImage resets this matrix.
     */
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * 1 means fitted; onScale keeps the value in the range 1 to MAX_ZOOM.
     */
    private float mZoom = 1f;
    private OnTouchImageViewListener mListener;

    // called after each change of zoom
    public interface OnTouchImageViewListener {
        void onMove();
    }

    public TouchImageView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        // The MATRIX scale type is what makes setImageMatrix take effect.
        setScaleType( ScaleType.MATRIX );
        mScaleDetector = new ScaleGestureDetector( context, new ScaleListener() );
    }

    public void setOnTouchImageViewListener( OnTouchImageViewListener listener ) {
        mListener = listener;
    }

    public boolean isZoomed() {
        return mZoom > 1f;
    }

    @Override
    public void setImageURI( Uri uri ) {
        super.setImageURI( uri );
        fitImage();
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged( w, h, oldw, oldh );
        fitImage();
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        mScaleDetector.onTouchEvent( event );
        // Returns true so that the view keeps getting the gesture's later events.
        return true;
    }

    // show the whole image, centred, at zoom 1
    private void fitImage() {
        // Reset before the early return, so the zoom still reads as fitted when there is no image
        // or no size yet.
        mZoom = 1f;
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF image = new RectF( 0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() );
        RectF view = new RectF( 0, 0, getWidth(), getHeight() );
        mMatrix.setRectToRect( image, view, Matrix.ScaleToFit.CENTER );
        setImageMatrix( mMatrix );
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale( ScaleGestureDetector detector ) {
            // Math.max gives exactly 1f at the floor, which the equality test below relies on; for
            // example, zoom 3 with a factor of 2 gives min(4, 6) = 4.
            float zoom = Math.max( 1f, Math.min( MAX_ZOOM, mZoom * detector.getScaleFactor() ) );
            if (zoom == mZoom) {
                return true;
            }
            if (zoom == 1f) {
                // Refitting at 1, rather than scaling back down, also undoes any shift left by
                // zooming about different focuses.
                fitImage();
            }
            else {
                // The step is relative to the current zoom: going from 2 to 4 post-scales the
                // matrix by 2.
                float factor = zoom / mZoom;
                mMatrix.postScale( factor, factor, detector.getFocusX(), detector.getFocusY() );
                mZoom = zoom;
                setImageMatrix( mMatrix );
            }
            if (mListener != null) {
                mListener.onMove();
            }
            return true;
        }
    }
}
