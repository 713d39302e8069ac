/*
 * Image view that adds pinch zoom, stepped double-tap zoom, drag scrolling and fling scrolling on
 * top of its base class, and turns off paging in an attached pager whenever the image is not at
 * scale 1. Touch events go first to a scale detector and then, when no pinch is active, to a
 * gesture detector whose listener drives zoom and scroll. The listeners share mCurrentScaleFactor,
 * mDoubleTapDirection and mScaleFactor. On platform versions below FROYO no scale detector is
 * created, and a double tap simply toggles between scale 1 and 2.
 */
package mpp.cx.library.imagezoomlibrary;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.ViewFlipper;

import java.util.HashMap;

public class ImageViewTouch extends ImageViewTouchBase {

	/**
	 * Lower clamp for pinch and double-tap targets; any scale below 1 is animated back to 1 when
	 * the finger lifts.
	 */
	static final float MIN_ZOOM = 0.9f;

	protected ScaleGestureDetector mScaleDetector;

	protected GestureDetector mGestureDetector;

	protected int mTouchSlop;

	/**
	 * Amount added to the scale by each zoom-in double tap; reset to a third of the max zoom each
	 * time a bitmap is set.
	 */
	protected float mScaleFactor;

	/**
	 * 1 means the next double tap zooms in by a step; -1 means the next double tap returns to
	 * scale 1.
	 */
	protected int mDoubleTapDirection;

	protected GestureListener mGestureListener;

	protected ScaleListener mScaleListener;

	private CustomViewPager viewpager;
	
	private HashMap hash_drawables;

	/**
	 * Base scale that each pinch event multiplies; kept in step by onZoom, onScale and
	 * onDoubleTap.
	 */
	public float mCurrentScaleFactor;

	private static final int SWIPE_MIN_DISTANCE = 120;

	private static final int SWIPE_MAX_OFF_PATH = 250;

	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	

	private ViewFlipper viewFlipper;

	private int current_resource;

	private ImageViewTouch mImageView_prev,mImageView_next;

	float cur_scale = 1f;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		super.init();
		// The scale detector is only created here, and each later use of mScaleDetector sits
		// behind this same version check, so on older versions it stays null without being
		// touched.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
		    Log.i("vesion",""+Build.VERSION.SDK_INT);
		    mTouchSlop = ViewConfiguration.getTouchSlop();
			mScaleListener = new ScaleListener();
			mScaleDetector = new ScaleGestureDetector(getContext(),
					mScaleListener);
		}

		mGestureListener = new GestureListener();
		mGestureDetector = new GestureDetector(getContext(), mGestureListener,
				null);
		
		mCurrentScaleFactor = 1f;

		mDoubleTapDirection = 1;
		
		
	}

	@Override
	public void setImageResource(int mResId) {
		
	}

	@Override
	public void setImageRotateBitmapReset(RotateBitmap bitmap,
			boolean reset) {
		
		super.setImageRotateBitmapReset(bitmap, reset);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// For example, a max zoom of 3 gives a double-tap step of 1.
			mScaleFactor = getMaxZoom() / 3;
		}
	}

	/**
	 * The gesture detector is skipped while a pinch is in progress, so a pinch is not also read as
	 * a scroll or fling; returning true keeps the rest of the event stream coming to this view.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
		mScaleDetector.onTouchEvent(event);
		int action;
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		
		action = event.getAction();
		
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			// Snaps back an image pinched below scale 1, which MIN_ZOOM allows down to 0.9.
			if (getScale() < 1f) {
				zoomTo(1f, 50);
			}
			break;
		}
		}
		else
		{
			mGestureDetector.onTouchEvent(event);
			int action;
			action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				if (getScale() < 1f) {
					zoomTo(1f, 50);
				}
				break;
			}
		}
		return true;
	}

	@Override
	protected void onZoom(float scale) {
		
		
		super.onZoom(scale);
		 
		// During a pinch, onScale sets mCurrentScaleFactor and paging itself, so this update is
		// skipped.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && !mScaleDetector.isInProgress())
		{
			mCurrentScaleFactor=scale;
			if(mCurrentScaleFactor!=1 && viewpager!=null)
			{
				viewpager.setPagingEnabled(false);
				Log.i("at onzoom viewpager set to","false"); 
			}
			else {
				if (viewpager != null)
					viewpager.setPagingEnabled(true);
				Log.i("at onzoom  viewpager set to","true"); 
			}
		}
		
	}

	/**
	 * With step 1 and max 3, a tap at scale 1 gives 2 (1+2 fits), a tap at 2 gives 3 and flips
	 * direction (2+2 exceeds 3), and the next tap gives 1. Checking twice the step makes a step
	 * that would land within one step of max jump straight to max.
	 */
	protected float onDoubleTapPost(float scale, float maxZoom) {
		
		if (mDoubleTapDirection == 1) {
			if ((scale + (mScaleFactor * 2)) <= maxZoom) {
				return scale + mScaleFactor;
			} else {
				mDoubleTapDirection = -1;
				return maxZoom;
			}
		} else {
			mDoubleTapDirection = 1;
			return 1f;
		}
	}

	class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			

			float span = detector.getCurrentSpan() - detector.getPreviousSpan();
			// For example, a current factor of 1.5 and a detector factor of 1.2 give 1.8, then
			// clamped to between MIN_ZOOM and max zoom.
			float targetScale = mCurrentScaleFactor * detector.getScaleFactor();
			targetScale = Math.min(getMaxZoom(), Math.max(targetScale,MIN_ZOOM));
			zoomTo(targetScale,	detector.getFocusX(), detector.getFocusY());
			mCurrentScaleFactor = Math.min(getMaxZoom(),
					Math.max(targetScale, MIN_ZOOM));
			if(mCurrentScaleFactor!=1 && viewpager!=null)
			{
				viewpager.setPagingEnabled(false);
				Log.i("viewpager set to at onscale","false"); 
			}
			else {
				if (viewpager != null)
					viewpager.setPagingEnabled(true);
				Log.i("viewpager set to at onscale","true"); 
			}
			// After any pinch the next double tap zooms in again.
			mDoubleTapDirection = 1;
			invalidate();
			return true;
		}
	}

	class GestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				float targetScale = onDoubleTapPost(getScale(), getMaxZoom());
				targetScale = Math.min(getMaxZoom(),
						Math.max(targetScale, MIN_ZOOM));
				mCurrentScaleFactor = targetScale;
				Log.i("on doubletap mCurrentScaleFactor","**"+mCurrentScaleFactor+","+targetScale); 
				zoomTo(targetScale, e.getX(), e.getY(), 200f);
				invalidate();
			}
			else
			{
				// onZoom only updates paging on FROYO and later, so this branch switches paging
				// itself.
				Log.i("on doubletap mCurrentScale","**"+mCurrentScaleFactor); 
				if(mCurrentScaleFactor==1)
				{
					zoomTo(2,e.getX(), e.getY(), 200f);
					mCurrentScaleFactor=2;
					viewpager.setPagingEnabled(false);
					
				}
				else
				{
					zoomTo(1,e.getX(), e.getY(), 200f);
					mCurrentScaleFactor=1;
					viewpager.setPagingEnabled(true);
				}
				invalidate();
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.i("onsingletapup", "*****************************************");
			
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			
			if (e1 == null || e2 == null)
				return false;
			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
				return false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && mScaleDetector.isInProgress())
				return false;
			// At scale 1 there is nothing to pan, so the drag is not consumed.
			if (getScale() == 1f)
				return false;
			// Gesture distances run from the new point to the old one, so they are negated to move
			// the image with the finger.
			scrollBy(-distanceX, -distanceY);
			invalidate();
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			}
			
			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
				return false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && mScaleDetector.isInProgress())
				return false;
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// A fling faster than 800 pixels per second on either axis pans by half the dragged
			// distance; a 200 px drag pans 100 px.
			if ((Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800)) {
				scrollBy(diffX / 2, diffY / 2, 300);
				invalidate();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
	/**
	 * This pager has paging switched off whenever the scale is not 1 and on again at 1.
	 */
	public void setViewpager(CustomViewPager pager) {
		viewpager = pager;
		
	}

	public CustomViewPager getViewpager() {
		return viewpager;
	}
	
	
	public void setHorizontalScrollView(HorizontalScrollView view) {
		
	}
	
	public void setCurrentScaleFactor(float scaleFactor){
		
		Log.i("setCurrentScaleFactor mCurrentScaleFactor","**"+scaleFactor); 
		mCurrentScaleFactor =scaleFactor; 
	}
	
	public float getCurrentScaleFactor(){
		
		Log.i("getCurrentScaleFactor mCurrentScaleFactor","**"+mCurrentScaleFactor); 
		return mCurrentScaleFactor;
	}
	

}
