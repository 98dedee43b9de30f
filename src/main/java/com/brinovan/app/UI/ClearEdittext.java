/*
 * A compound view that puts a clearable text field inside a RelativeLayout. The constructor
 * inflates a layout with an EditText and an ImageButton and styles the field from XML attributes.
 * It then attaches text, focus and click listeners that share the clear_flag field to decide when
 * the button shows. Typing or focusing on non-empty text shows the button only while clear_flag is
 * true. Emptying the text, losing focus or tapping the button hides it, and a tap also empties the
 * field. setEnable changes clear_flag along with the field's enabled state.
 */
package com.brinovan.app.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brinovan.app.R;

public class ClearEdittext extends RelativeLayout {

	private EditText mEt;
	private ImageButton mButton;

	private View mView;
	/**
	 * Only gates the paths that show the button; the paths that hide it ignore it. It starts true
	 * and changes only through setEnable.
	 */
	private boolean clear_flag = true;

	public ClearEdittext(Context context) {
		this(context, null);
	}

	public ClearEdittext(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClearEdittext(final Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// With attachToRoot true the inflated children are added to this layout, and inflate
		// returns this layout itself, so mView is the view being built.
		mView = LayoutInflater.from(context).inflate(
				R.layout.custom_edittext_view, this, true);
		mEt = (EditText) mView.findViewById(R.id.edittext);
		mButton = (ImageButton) mView.findViewById(R.id.imagebutton);

		// 获取自定义属性和默认值

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.custom_edit_text);
		// Attributes are read by position in the styleable array: 0 hint, 1 clear icon, 2 text
		// size, 3 text color, 4 background, 5 max lines.
		Drawable clearpic = typedArray.getDrawable(1);
		String texthint = typedArray.getString(0);
		int textcolor = typedArray.getColor(3,
				0xFF00FF00);
		// The 13sp default is converted to pixels here, which is why the size is applied with
		// COMPLEX_UNIT_PX below; at a scaled density of 2.0 it becomes 26px.
		float size = typedArray.getDimension(2,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
						getResources().getDisplayMetrics()));
		Drawable backpic = typedArray.getDrawable(4);
		// The default is 1, and only values above 1 are applied, so a missing or single-line
		// attribute leaves the layout's own line setting in place.
		int maxline = typedArray.getInt(5, 1);
		if (maxline > 1) {
			mEt.setMaxLines(maxline);
		}
		if (!TextUtils.isEmpty(texthint)) {
			mEt.setHint(texthint);
		}
		if (clearpic != null) {
			mButton.setImageDrawable(clearpic);
		}
		if (size > 0) {
			mEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}

		// With no background attribute the field's background is removed entirely, not left at the
		// layout or theme default.
		if (backpic != null) {
			mEt.setBackground(backpic);
		} else {
			mEt.setBackground(null);
		}
		mEt.setTextColor(textcolor);

		// 设置监听

		mEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Text changes alone drive this, regardless of focus; an empty field always hides
				// the button, even when clear_flag is false.
				if (s.toString().length() != 0) {
					if (clear_flag) {
						mButton.setVisibility(View.VISIBLE);
					}

				} else {
					mButton.setVisibility(View.GONE);
				}
			}
		});
		mEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The button shows only when focus and non-empty text coincide, so leaving the
				// field hides it even if it still holds text.
				if (hasFocus && !TextUtils.isEmpty(mEt.getText().toString())) {
					if (clear_flag) {
						mButton.setVisibility(View.VISIBLE);
					}

				} else {
					mButton.setVisibility(View.GONE);
				}
			}
		});
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text also fires afterTextChanged, which hides the button as well.
				mEt.setText("");
				mButton.setVisibility(View.GONE);
			}
		});
		// Every attribute read happens above this line, because the array must not be used after
		// recycle.
		typedArray.recycle();
	}

	public EditText getEdit() {
		return mEt;
	}

	public String getViewText() {
		// Leading and trailing whitespace is trimmed; getEdit gives access to the raw text.
		return mEt.getText().toString().trim();
	}

	public void setViewText(String s) {
		mEt.setText(s);
	}

	public void setMaxLength(int length) {
		// This replaces every filter already on the field with a single length limit.
		InputFilter[] filters = { new InputFilter.LengthFilter(length) };
		mEt.setFilters(filters);
	}

	/**
	 * When true, the button becomes visible at once, even over empty text, until the next text or
	 * focus event recomputes it.
	 */
	public void setEnable(boolean flag) {
		clear_flag = flag;
		if (flag) {
			mButton.setVisibility(View.VISIBLE);
		} else {
			mButton.setVisibility(View.GONE);
		}
		mEt.setEnabled(flag);

	}
}
