/*
 * Image view that, once it has a drawable, derives its height from the width it is given. It uses
 * a fixed aspect if one is configured, else the drawable's own aspect, a fixed multiplier for
 * downloaded drawables, or the stored absolute size for ColorDrawable placeholders, capped at a
 * maximum height. The cap comes from the android maxHeight attribute converted from dp, or from
 * the visible window height when that attribute is absent. The computed size is applied only when
 * matchWidth is set, but the scale type chosen while measuring always sticks.
 */
package mpp.cx.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import mpp.cx.library.utilities.ImageDownloader;

public class ScaledImageView extends ImageView {
	
	private boolean matchWidth = false;

	//absolute/logical dimensions of the image, used to scale a placeholder ColorDrawable
	private int absImageWidth = -1;
	private int absImageHeight = -1;
	
	//when positive, the width/height aspect the view is measured with
	private float useSpecificWHAspect = -1.0f;
	
	/**
	 * Android resource namespace, so the stock maxHeight attribute can be read as its raw string.
	 */
	private static final String namespace="http://schemas.android.com/apk/res/android";

	private String maxHeightStr;
	private float maxHeightDp;
	/**
	 * Height cap in pixels used by both the ColorDrawable and ordinary-drawable branches.
	 */
	private float maxHeightPx; 
	
	public ScaledImageView(Context context) {
		super(context);
	}
	
	public ScaledImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    getAttrs(context, attrs);
	}
	
	public ScaledImageView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    getAttrs(context, attrs);
	}

	private void getAttrs(Context context, AttributeSet attrs) {
	    maxHeightStr = attrs.getAttributeValue(namespace, "maxHeight");
	    
	    if(maxHeightStr == null) {
	    	//incase maxHeight is NOT specified use the visible window height
	    	Rect r = new Rect();
	    	getWindowVisibleDisplayFrame(r);
	    	maxHeightPx = r.height();
	    }
	    else {
	    	// Non-numeric characters are dropped before parsing, so "200dp" becomes 200; at
	    	// density 2.0 that is 200*2.0+0.5 = 400.5, truncated to 400 px.
	    	maxHeightDp = Float.parseFloat(maxHeightStr.replaceAll("[^\\d|\\.]", ""));
	    	maxHeightPx = getPXFromDP(maxHeightDp);
	    }
	    // The custom attributes default to matchWidth false and aspect -1, and -1 turns off the
	    // fixed-aspect branch.
	    TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ScaledImageView);
	    matchWidth = arr.getBoolean(R.styleable.ScaledImageView_matchWidth, false);
	    useSpecificWHAspect = arr.getFloat(R.styleable.ScaledImageView_useSpecificWHAspect, -1.0f);
	    arr.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(getDrawable() == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else {
				int setWidth = View.MeasureSpec.getSize(widthMeasureSpec);
				// Height from the drawable's own aspect: a 400x300 drawable given width 800 gives
				// 300*800/400 = 600.
				int setHeight = getDrawable().getIntrinsicHeight() * setWidth / getDrawable().getIntrinsicWidth();
				
				if(useSpecificWHAspect > 0) {
					// A fixed aspect wins and is applied even when matchWidth is false; width 900
					// with aspect 1.5 gives height 600.
					setHeight = (int) (setWidth/useSpecificWHAspect); 
					setMeasuredDimension(setWidth, setHeight);
				}
				else
				{
					if(getDrawable() instanceof ImageDownloader.DownloadedDrawable)
						setHeight = (int) (setWidth * 0.7477477477477478);
					else
						if(getDrawable() instanceof ColorDrawable) {
							setScaleType(ScaleType.CENTER);
							
							// Scales the stored absolute size to the width and clamps it to the
							// range 0 to maxHeightPx: 400x300 at width 800 gives 600, or
							// maxHeightPx if that is smaller.
							setHeight = (int) Math.min(maxHeightPx, ((absImageHeight * setWidth)/absImageWidth > 0? (absImageHeight * setWidth)/absImageWidth: 0));
						}
						else {
							// Images taller than the cap are cropped to it; shorter ones are
							// stretched to fill the computed box.
							if(setHeight > maxHeightPx) {
								setScaleType(ScaleType.CENTER_CROP);
								
								setHeight = (int) maxHeightPx;
							}
							else {
								setScaleType(ScaleType.FIT_XY);
							}
						}
					// Without matchWidth the computed height is thrown away and ImageView measures
					// itself normally.
					if (!matchWidth) { 
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					} else {
						setMeasuredDimension(setWidth, setHeight);
					}
				}
		}
	}

	//getters
	public boolean getMatchWidth() {
		return matchWidth;
	}
	public int getAbsImageWidth() {
		return absImageWidth;
	}
	
	public int getAbsImageHeight() {
		return absImageHeight;
	}
	
	//setters
	public void setMatchWidth(boolean matchWidth) {
			this.matchWidth = matchWidth;
	}
	public void setAbsImageWidth(int absImageWidth) {
		this.absImageWidth = absImageWidth;
	}
	
	public void setAbsImageHeight(int absImageHeight) {
		this.absImageHeight = absImageHeight;
	}
	
	private float getPXFromDP(float dp) {
		final float scale = CXLibrary.getContext().getResources().getDisplayMetrics().density;
	    // Rounds to the nearest pixel by adding 0.5 before truncating; the int result is widened
	    // back to float on return.
	    int px = (int) (dp * scale + 0.5f);
	    
	    return px;
	}
}
