package mpp.cx.library.imagezoomlibrary;

import android.graphics.Bitmap;

/**
 * The bitmap an ImageViewTouchBase shows, released through dispose().
 */
public class RotateBitmap implements IDisposable {

	private Bitmap mBitmap;

	public RotateBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public int getWidth() {
		// Only for a bitmap that is not null; callers check getBitmap() first.
		return mBitmap.getWidth();
	}

	public int getHeight() {
		return mBitmap.getHeight();
	}

	/**
	 * Recycles the bitmap; it must not be shown afterwards.
	 */
	public void dispose() {
		// A second call does nothing.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
