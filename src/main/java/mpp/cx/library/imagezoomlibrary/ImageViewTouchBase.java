package mpp.cx.library.imagezoomlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a bitmap fitted to the view and lets subclasses zoom and pan it. The
 * base matrix fits the bitmap into the view; the supp matrix holds the zoom and pan on top of
 * it, so getScale() is 1 for the fitted picture. Animated zooms and scrolls ease out with Cubic.
 */
public class ImageViewTouchBase extends ImageView {

	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];

	protected RotateBitmap mBitmapDisplayed = new RotateBitmap(null);
	protected Handler mHandler = new Handler();

	/**
	 * Zoom limit relative to the fitted picture, set for each new bitmap.
	 */
	protected float mMaxZoom = 1f;

	/**
	 * A bitmap set before the view had a size is shown by this runnable at the first layout.
	 */
	private Runnable mOnLayoutRunnable;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Cleared before running, because run() may call setImageRotateBitmapReset, which can set
		// a new runnable.
		Runnable r = mOnLayoutRunnable;
		if (r != null) {
			mOnLayoutRunnable = null;
			r.run();
		}
		if (mBitmapDisplayed.getBitmap() != null) {
			// Refits the picture to the new size; mSuppMatrix is kept, so zoom and pan survive a
			// size change.
			getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageRotateBitmapReset(new RotateBitmap(bitmap), true);
	}

	/**
	 * Shows bitmap fitted to the view; reset also drops the current zoom and pan. Before the
	 * view has a size this waits for the first layout.
	 */
	public void setImageRotateBitmapReset(final RotateBitmap bitmap, final boolean reset) {
		// Only the latest bitmap waits: a second call before layout replaces the runnable.
		if (getWidth() <= 0) {
			mOnLayoutRunnable = new Runnable() {
				public void run() {
					setImageRotateBitmapReset(bitmap, reset);
				}
			};
			return;
		}
		if (bitmap.getBitmap() != null) {
			getProperBaseMatrix(bitmap, mBaseMatrix);
			super.setImageBitmap(bitmap.getBitmap());
		} else {
			mBaseMatrix.reset();
			super.setImageBitmap(null);
		}
		// Must come before maxZoom(), which reads mBitmapDisplayed.
		mBitmapDisplayed = bitmap;
		if (reset)
			mSuppMatrix.reset();
		setImageMatrix(getImageViewMatrix());
		mMaxZoom = maxZoom();
	}

	/**
	 * Fits the bitmap into the view, keeping its aspect ratio, and centres it.
	 */
	private void getProperBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		// Example: view 480x800, bitmap 960x640: scale = min(0.5, 1.25) = 0.5, so 480x320 shifted
		// by (0, 240).
		float scale = Math.min(viewWidth / w, viewHeight / h);
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
	}

	/**
	 * At least 3x; a picture larger than the view may go to twice its own size.
	 */
	private float maxZoom() {
		if (mBitmapDisplayed.getBitmap() == null)
			return 1f;
		// Example: bitmap 1600x1200 on a 480x800 view: fw = 3.33, fh = 1.5, limit = max(3, 6.67) =
		// 6.67.
		float fw = (float) mBitmapDisplayed.getWidth() / getWidth();
		float fh = (float) mBitmapDisplayed.getHeight() / getHeight();
		return Math.max(3f, Math.max(fw, fh) * 2f);
	}

	public float getMaxZoom() {
		return mMaxZoom;
	}

	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/**
	 * @return the zoom over the fitted picture
	 */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Valid only while mSuppMatrix holds no rotation or skew, which none of these methods add.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Called after every zoom step with the new scale.
	 */
	protected void onZoom(float scale) {
	}

	/**
	 * Zooms about (centerX, centerY) in view coordinates, capped at getMaxZoom().
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		// Only the top is capped; a scale below 1 shrinks the picture under its fitted size.
		if (scale > mMaxZoom)
			scale = mMaxZoom;
		// mSuppMatrix is scaled by the ratio, so the new zoom is exactly scale.
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		onZoom(getScale());
		center();
	}

	/**
	 * Zooms about the view's centre over durationMs.
	 */
	public void zoomTo(float scale, int durationMs) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
	}

	/**
	 * Zooms about (centerX, centerY) over durationMs, easing out.
	 */
	public void zoomTo(float scale, final float centerX, final float centerY,
			final float durationMs) {
		final long startTime = System.currentTimeMillis();
		final float oldScale = getScale();
		final float deltaScale = scale - oldScale;
		mHandler.post(new Runnable() {
			public void run() {
				// Clamped, so the last step always runs with currentMs equal to durationMs and the
				// loop then stops.
				float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
				zoomTo(Cubic.easeOut(currentMs, oldScale, deltaScale, durationMs), centerX, centerY);
				if (currentMs < durationMs)
					mHandler.post(this);
			}
		});
	}

	/**
	 * Pans the picture by (x, y), kept from leaving a gap at the view's edges.
	 */
	public void scrollBy(float x, float y) {
		mSuppMatrix.postTranslate(x, y);
		setImageMatrix(getImageViewMatrix());
		center();
	}

	/**
	 * Pans the picture by (x, y) over durationMs, easing out.
	 */
	public void scrollBy(final float x, final float y, final int durationMs) {
		final long startTime = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			// Only the increase since the last step is applied, since scrollBy(x, y) adds to the
			// current pan.
			float doneX = 0;
			float doneY = 0;

			public void run() {
				float currentMs = Math.min(durationMs, System.currentTimeMillis() - startTime);
				float nowX = Cubic.easeOut(currentMs, 0, x, durationMs);
				float nowY = Cubic.easeOut(currentMs, 0, y, durationMs);
				// center() may undo part of each step, so the picture can end short of the full
				// (x, y).
				scrollBy(nowX - doneX, nowY - doneY);
				doneX = nowX;
				doneY = nowY;
				if (currentMs < durationMs)
					mHandler.post(this);
			}
		});
	}

	/**
	 * Centres a picture smaller than the view on that axis; a larger one is moved so that it
	 * leaves no gap at the edges.
	 */
	private void center() {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null)
			return;
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = centerDelta(rect.left, rect.right, getWidth());
		float deltaY = centerDelta(rect.top, rect.bottom, getHeight());
		mSuppMatrix.postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	private static float centerDelta(float start, float end, int viewSize) {
		float size = end - start;
		// Example, viewSize 480: a picture at 100..400 gets (480 - 300) / 2 - 100 = -10, ending at
		// 90..390.
		if (size < viewSize)
			return (viewSize - size) / 2 - start;
		if (start > 0)
			return -start;
		// Example, viewSize 480: a picture at -600..300 gets 180, so its right edge meets the
		// view's.
		if (end < viewSize)
			return viewSize - end;
		return 0;
	}
}
