/*
 * Shows a count between a minus button and a plus button, and keeps the value only as text in a
 * TextView. The text is parsed back into a number whenever it is read or changed. Each button
 * click steps the value by one and then tells an optional listener which way it moved.
 */
package com.brinovan.app.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinovan.app.R;

public class NumberEditView extends RelativeLayout implements View.OnClickListener {

	private TextView mTvNumber;

	private ImageButton mIbReduce, mIbPlus;

	private OnNumberChangerListener mListener;

	public NumberEditView(Context context) {
		this(context, null);
	}

	public NumberEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public NumberEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View rootview = LayoutInflater.from(context).inflate(
				R.layout.number_edit_layout, this, true);

		mTvNumber = (TextView) rootview.findViewById(R.id.goods_number);
		mIbReduce = (ImageButton) rootview.findViewById(R.id.ib_reduce);
		mIbPlus = (ImageButton) rootview.findViewById(R.id.ib_plus);
		mIbPlus.setOnClickListener(this);
		mIbReduce.setOnClickListener(this);
	}

	public void setNumber(int number) {
		mTvNumber.setText(number + "");
	}

	public int getNumber() {
		// The text must hold an integer, otherwise parseInt throws NumberFormatException.
		return Integer.parseInt(mTvNumber.getText().toString());
	}

	@Override
	public void onClick(View v) {

		int number = Integer.parseInt(String.valueOf(mTvNumber.getText()));
		switch (v.getId()) {
		case R.id.ib_reduce:
			// The minus button stops at 1. When 1 or less is shown, the click returns early with
			// no change and no listener call.
			if (number < 2)
				return;
			mTvNumber.setText((--number) + "");
			// The listener gets only the direction, false for minus and true for plus, and only
			// after the text has been updated. It must call getNumber to read the new value.
			if (null != mListener) {
				mListener.onNumberChange(false);
			}
			break;

		case R.id.ib_plus:
			// This has no upper bound. Past Integer.MAX_VALUE the increment wraps to a negative
			// value.
			mTvNumber.setText((++number) + "");
			if (null != mListener) {
				mListener.onNumberChange(true);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Replaces any earlier listener. Passing null stops the notifications.
	 */
	public void setOnNumberChangeListener(OnNumberChangerListener listener) {
		mListener = listener;
	}

	public interface OnNumberChangerListener {
		void onNumberChange(boolean plus);
	}
}
