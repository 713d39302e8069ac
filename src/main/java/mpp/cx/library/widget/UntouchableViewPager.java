package mpp.cx.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes; its pages change only through setCurrentItem.
 */
public class UntouchableViewPager extends ViewPager {

	public UntouchableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never steals touches, so the children of the page get them all.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not consumed, so events the children do not take go back to the parent.
		return false;
	}
}
