package mpp.cx.library.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import mpp.cx.library.R;

/**
 * A number field between an increment and a decrement button (layout number_picker), holding a
 * value within a range. The buttons step the value by one and stop at the range ends; a value
 * typed into the field is taken by setValidator.
 */
public class NumberPicker extends LinearLayout {

	private EditText mText;
	private int mStart;
	private int mEnd;
	private int mCurrent;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this layout, so the picker's children sit directly inside it.
		inflater.inflate(R.layout.number_picker, this, true);

		mText = (EditText) findViewById(R.id.timepicker_input);

		Button increment = (Button) findViewById(R.id.increment);
		increment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A value typed before the press is taken first, so the step starts from it.
				setValidator();
				// A value at the top end stays there; the button does nothing.
				if (mCurrent < mEnd)
					setCurrentValue(mCurrent + 1);
			}
		});

		Button decrement = (Button) findViewById(R.id.decrement);
		decrement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setValidator();
				if (mCurrent > mStart)
					setCurrentValue(mCurrent - 1);
			}
		});
	}

	/**
	 * Sets the range, both ends included, and shows its top value until setCurrentValue is
	 * called.
	 */
	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
		// Example: setRange(1, 10) shows 10.
		setCurrentValue(end);
	}

	/**
	 * Not brought within the range here; only setValidator does that.
	 */
	public void setCurrentValue(int current) {
		mCurrent = current;
		mText.setText(String.valueOf(current));
	}

	/**
	 * Takes the value typed into the field, brought within the range. Text that is not a number
	 * leaves the current value, which the field then shows again.
	 */
	public void setValidator() {
		int value = mCurrent;
		try {
			// Spaces around the number are allowed; text out of int range throws and leaves
			// mCurrent.
			value = Integer.parseInt(mText.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		// Example, range 1..10: "25" becomes 10, "-3" becomes 1. With start above end the result
		// is always start.
		setCurrentValue(Math.max(mStart, Math.min(mEnd, value)));
	}

	public int getCurrent() {
		return mCurrent;
	}
}
