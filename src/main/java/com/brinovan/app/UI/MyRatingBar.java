/*
 * Shows a five-star rating built from an inflated layout of five clickable star regions, each
 * holding a highlight image that is shown or hidden. The XML constructor reads the starting rating
 * and the big flag from attributes, then initView looks up the views, sizes the regions and paints
 * the stars. The rating field is the shared state. setRating, a click in big mode, and initView
 * all run setInvisible then setVisible, which hide all five highlights and then show the first
 * rating of them.
 */
package com.brinovan.app.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinovan.app.R;

/**
 * 自定义评分控件
 */
public class MyRatingBar extends FrameLayout implements View.OnClickListener {

	/**
	 * 最小一颗星
	 */
	private ImageView down_1;

	/**
	 * 最小两颗星
	 */
	private ImageView down_2;

	/**
	 * 最小三颗星
	 */
	private ImageView down_3;

	/**
	 * 最小四颗星
	 */
	private ImageView down_4;

	/**
	 * 最小五颗星
	 */
	private ImageView down_5;
	/**
	 * 一颗星区域
	 */
	private FrameLayout f1;
	/**
	 * 两颗星区域
	 */
	private FrameLayout f2;
	/**
	 * 三颗星区域
	 */
	private FrameLayout f3;
	/**
	 * 四颗星区域
	 */
	private FrameLayout f4;
	/**
	 * 五颗星区域
	 */
	private FrameLayout f5;
	/**
	 * 能否响应点击 true：点亮星星 false：只显示
	 */
	private boolean big;
	/**
	 * 几颗星 1-5
	 */
	private int rating;
	/**
	 * 上下文
	 */
	private Context context;

	public MyRatingBar(Context context) {
		super(context);
	}

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflates item_ratingbar into this view and attaches it, so the star and region ids exist
		// before initView looks them up.
		LayoutInflater.from(context).inflate(R.layout.item_ratingbar, this,
				true);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MyRatingBar);
		// Reads the MyRatingBar styleable attributes by index. Index 0 is the starting rating
		// (default 0, no star lit) and index 1 is the big flag (default false).
		rating = array.getInteger(0, 0);
		big = array.getBoolean(1, false);
		array.recycle();
		initView();
	}

	/**
	 * 对外的初始化方法
	 */
	public void init(int xmlresId) {
		// Uses the context saved by the two-argument constructor. initView then looks up the star
		// ids again and reapplies the sizes and visibility.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(xmlresId, this);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		down_1 = (ImageView) findViewById(R.id.down_1);
		down_2 = (ImageView) findViewById(R.id.down_2);
		down_3 = (ImageView) findViewById(R.id.down_3);
		down_4 = (ImageView) findViewById(R.id.down_4);
		down_5 = (ImageView) findViewById(R.id.down_5);
		f1 = (FrameLayout) findViewById(R.id.ratingbar_1);
		f2 = (FrameLayout) findViewById(R.id.ratingbar_2);
		f3 = (FrameLayout) findViewById(R.id.ratingbar_3);
		f4 = (FrameLayout) findViewById(R.id.ratingbar_4);
		f5 = (FrameLayout) findViewById(R.id.ratingbar_5);
		// Every region gets this control as its listener, even when big is false. In that case
		// onClick leaves the rating unchanged.
		f1.setOnClickListener(this);
		f2.setOnClickListener(this);
		f3.setOnClickListener(this);
		f4.setOnClickListener(this);
		f5.setOnClickListener(this);

		// When big is true, the region height comes from item_ratingBar_b, otherwise from
		// item_ratingBar_s. The value is written straight into each region's existing layout
		// params.
		if (big) {
			f1.getLayoutParams().height = getResources()
					.getDimensionPixelOffset(R.dimen.item_ratingBar_b);
			f2.getLayoutParams().height = getResources()
					.getDimensionPixelOffset(R.dimen.item_ratingBar_b);
			f3.getLayoutParams().height = getResources()
					.getDimensionPixelOffset(R.dimen.item_ratingBar_b);
			f4.getLayoutParams().height = getResources()
					.getDimensionPixelOffset(R.dimen.item_ratingBar_b);
			f5.getLayoutParams().height = getResources()
					.getDimensionPixelOffset(R.dimen.item_ratingBar_b);
		} else {
			f1.getLayoutParams().height = getResources()
					.getDimensionPixelOffset(R.dimen.item_ratingBar_s);
			f2.getLayoutParams().height = getResources()
					.getDimensionPixelOffset(R.dimen.item_ratingBar_s);
			f3.getLayoutParams().height = getResources()
					.getDimensionPixelOffset(R.dimen.item_ratingBar_s);
			f4.getLayoutParams().height = getResources()
					.getDimensionPixelOffset(R.dimen.item_ratingBar_s);
			f5.getLayoutParams().height = getResources()
					.getDimensionPixelOffset(R.dimen.item_ratingBar_s);
		}

		// Hiding comes first, so stars left lit by an earlier, higher rating are cleared before
		// the current count is shown.
		setInvisible();
		setVisible();
	}

	/**
	 * 对外提供的赋值方法
	 */
	public void setRating(int rating) {
		// There is no range check here. Values outside 1 to 5 are stored and returned by
		// getRating, but they light no star.
		this.rating = rating;
		setInvisible();
		setVisible();
	}

	/**
	 * 对外提供的取值方法
	 */
	public int getRating() {
		return rating;
	}

	/**
	 * 全部隐藏
	 */
	private void setInvisible() {
		down_1.setVisibility(View.INVISIBLE);
		down_2.setVisibility(View.INVISIBLE);
		down_3.setVisibility(View.INVISIBLE);
		down_4.setVisibility(View.INVISIBLE);
		down_5.setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载显示范围
	 */
	private void setVisible() {
		// The cases have no break until case 1, so they fall through from the matching count down
		// to 1. For example, rating 3 shows down_3, down_2 and down_1. Values of 0, negatives and
		// values above 5 reach default and leave all stars hidden.
		switch (rating) {
		case 5:
			down_5.setVisibility(View.VISIBLE);
		case 4:
			down_4.setVisibility(View.VISIBLE);
		case 3:
			down_3.setVisibility(View.VISIBLE);
		case 2:
			down_2.setVisibility(View.VISIBLE);
		case 1:
			down_1.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
			if (big) {
				// A click on region n sets rating n whatever the previous value was. A tap on the
				// third region therefore lights exactly three stars.
				switch (view.getId()) {
				case R.id.ratingbar_1:
					rating = 1;
					break;
				case R.id.ratingbar_2:
					rating = 2;
					break;
				case R.id.ratingbar_3:
					rating = 3;
					break;
				case R.id.ratingbar_4:
					rating = 4;
					break;
				case R.id.ratingbar_5:
					rating = 5;
					break;
				default:
					break;
				}
			}
			// Runs even when big is false, in which case it repaints the unchanged rating.
			setInvisible();
			setVisible();
	}
}
