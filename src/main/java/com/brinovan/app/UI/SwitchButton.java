/*
 * Draws an on/off toggle from three bitmaps and drives it by touch. A tap flips the state and
 * animates the thumb across on a background thread. A drag moves the thumb directly. On release
 * the state becomes ON or OFF depending on which half of the width the thumb centre mDstX ends in.
 * Each new animation runnable raises a generation counter, so older threads stop stepping once a
 * newer one exists. The listener is told the resolved state on every ACTION_UP.
 */
package com.brinovan.app.UI;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinovan.app.R;

public class SwitchButton extends View {

	/**
	 * Decoded once in initView and reused for every draw.
	 */
	Bitmap mSwitch_off;
	Bitmap mSwitch_on;
	Bitmap mSwitch_thumb;

	public static final int SWITCH_OFF = 0;
	public static final int SWITCH_ON = 1;
	public static final int SWITCH_SCROLING = 2;

	private int mSwitchStatus = SWITCH_OFF;

	private int mSrcX = 0;
	/**
	 * X position of the thumb centre in view pixels; it is written by both the UI thread and the
	 * animation threads.
	 */
	private int mDstX = 0;

	private boolean mHasScrolled = false;

	/**
	 * Volatile because worker threads compare it against their own generation on every step.
	 */
	private volatile int mAnimGeneration = 0;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		Resources res = getResources();
		mSwitch_off = BitmapFactory.decodeResource(res,
				R.drawable.switch_bg_uncheck);
		mSwitch_on = BitmapFactory.decodeResource(res,
				R.drawable.switch_bg_checked);
		mSwitch_thumb = BitmapFactory.decodeResource(res,
				R.drawable.switch_btn_slipper);
	}

	/**
	 * 设置开关状态
	 * @param flag false/true
	 */
	public void setStatus(boolean flag) {
		// Does not notify the listener.
		this.mSwitchStatus = flag ? SWITCH_ON : SWITCH_OFF;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			mSrcX = (int)event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int curX = (int)event.getX();
			// Clamps the thumb centre so the thumb stays inside the view. For example, with width
			// 100 and height 40 the range is 20 to 80.
			mDstX = Math.max(curX, getHeight()/2);
			mDstX = Math.min(mDstX, getWidth()-getHeight()/2);

			if(mSrcX != mDstX) {
				mHasScrolled = true;
				// Duration 0 only marks the state as SCROLING and requests a redraw, because mDstX
				// was already set on the UI thread.
				TranslateAnimationRunnable move_runnable = new TranslateAnimationRunnable(mSrcX, mDstX, 0);
				new Thread(move_runnable).start();
				mSrcX = mDstX;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(!mHasScrolled) {
				// A leftover SCROLING state is first resolved to ON or OFF, so that abs(status-1)
				// flips 0 to 1 or 1 to 0.
				if(mSwitchStatus == SWITCH_SCROLING)
					mSwitchStatus = mDstX>getWidth()/2?SWITCH_ON:SWITCH_OFF;
				mSwitchStatus = Math.abs(mSwitchStatus-1);
				int st = getHeight()/2;
				int ed = getWidth()-getHeight()/2;
				// The animation runs from the side being left to the side being entered; for OFF
				// that is from right to left.
				if(mSwitchStatus == SWITCH_OFF){
					st = getWidth()-getHeight()/2;
					ed = getHeight()/2;
				}
				TranslateAnimationRunnable animation_runnable = new TranslateAnimationRunnable(st,ed,1);
				new Thread(animation_runnable).start();
			} else {
				mSwitchStatus = mDstX>getWidth()/2?SWITCH_ON:SWITCH_OFF;
				invalidate();
				mHasScrolled = false;
			}
			// After a tap the reported state is already final, even though the thumb is still
			// animating.
			if(listener!=null)
				listener.onSwitchChanged(this, mSwitchStatus);
			break;
		case MotionEvent.ACTION_CANCEL:
			mHasScrolled = false;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(mSwitchStatus == SWITCH_OFF) {
			drawBitmap(canvas, null, new Rect(0, 0, getWidth(), getHeight()), mSwitch_off);
			drawBitmap(canvas, null, new Rect(0, 0, getHeight()+1, getHeight()+1), mSwitch_thumb);
			canvas.translate(getHeight(), 0);
		}else if(mSwitchStatus == SWITCH_ON) {
			drawBitmap(canvas, null, new Rect(0, 0, getWidth(), getHeight()), mSwitch_on);
			int count = canvas.save();
			canvas.translate(getWidth()-getHeight(), 0);
			drawBitmap(canvas, null, new Rect(0, 0, getHeight()-1, getHeight()+1), mSwitch_thumb);
			canvas.restoreToCount(count);
		}else {
			// Resolves the state while drawing the in-between frame, so a tap during or after a
			// drag toggles from a real ON or OFF value. The worker sets SCROLING again on each
			// step.
			mSwitchStatus = mDstX>getWidth()/2?SWITCH_ON:SWITCH_OFF;
			//SWITCH_ON
			drawBitmap(canvas, new Rect(0, 0, mDstX*mSwitch_on.getWidth()/getWidth(), mSwitch_on.getHeight())
					, new Rect(0, 0, mDstX, getHeight()), mSwitch_on);
			//SWITCH_OFF
			int count = canvas.save();
			canvas.translate(mDstX, 0);
			drawBitmap(canvas, new Rect(mDstX*mSwitch_off.getWidth()/getWidth(), 0, mSwitch_off.getWidth(), mSwitch_off.getHeight())
					, new Rect(0, 0, getWidth()-mDstX, getHeight()), mSwitch_off);
			canvas.restoreToCount(count);

			//draw thumb
			count = canvas.save();
			canvas.clipRect(mDstX, 0, getWidth(), getHeight());
			canvas.translate(getHeight(), 0);
			canvas.restoreToCount(count);

			count = canvas.save();
			// Shifts left by half the height so the square thumb is centred on mDstX.
			canvas.translate(mDstX-getHeight()/2, 0);
			drawBitmap(canvas, null, new Rect(0, 0, getHeight(), getHeight()), mSwitch_thumb);
			canvas.restoreToCount(count);
		}
	}

	private void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap bitmap) {
		// A null destination draws the bitmap at its own size; every caller in this class passes
		// one.
		Rect ds = dst==null?new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()):dst;
		Paint pt = new Paint();
		canvas.drawBitmap(bitmap, src, ds, pt);
	}

	private class TranslateAnimationRunnable implements Runnable{

		private int srcX;
		private int dstX;
		private int duration;
		private final int generation;
		/**
		 * The duration value acts only as a flag: 0 redraws once for a drag, and any other value
		 * runs the stepped animation. The generation is taken on the constructing thread.
		 */
		public TranslateAnimationRunnable(float srcX,float dstX,int duration){
			this.generation = ++mAnimGeneration;
			this.srcX = (int)srcX;
			this.dstX = (int)dstX;
			this.duration = duration;
		}
		@Override
		public void run() {
			// Steps 5 px per 10 ms toward the target. For 20 to 80, i runs 25, 30, … 70, stops
			// once within 5 px, and then snaps to 80.
			int c = 5;
			if(dstX > srcX) c = 5;
			else c = -5;
			if(duration==0){
				mSwitchStatus = SWITCH_SCROLING;
				postInvalidate();
			}else {
				for(int i = srcX+c; generation == mAnimGeneration && Math.abs(i-dstX) > Math.abs(c); i = i+c) {
					mDstX = i;
					mSwitchStatus = SWITCH_SCROLING;
					postInvalidate();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e){
						e.printStackTrace();
					}
				}
				// A newer animation has started, so the final position is left to it.
				if(generation != mAnimGeneration) return;
				mDstX = dstX;
				mSwitchStatus = mDstX>getWidth()/2?SWITCH_ON:SWITCH_OFF;
				postInvalidate();
			}
		}
	}

	private OnSwitchChangedListener listener;
	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		// Passing null keeps the listener that is already set.
		if(listener != null)
			this.listener = listener;
	}

	public static interface OnSwitchChangedListener
	{
		/**
		 * switchStatus is always SWITCH_ON or SWITCH_OFF here, never SWITCH_SCROLING.
		 */
		public void onSwitchChanged(SwitchButton view, int switchStatus);
	}
}
