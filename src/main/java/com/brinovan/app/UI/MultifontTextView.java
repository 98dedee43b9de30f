/*
 * A TextView that renders marked text and countdowns. Text segments wrapped in a prefix and
 * postfix (default <em> and </em>) become bold monospace spans with a given colour and relative
 * size. The countdown side shows remaining days, hours, minutes and seconds in that markup. A
 * background CountDownThread formats the remaining time each second and posts it to the view's
 * Handler, which restyles it through setText while isCountDown is true. Detaching stops the thread
 * and records the time; reattaching restarts the countdown with the time spent detached
 * subtracted. When a thread's remaining time reaches zero, it calls a listener held in a static
 * field shared by every instance.
 */
package com.brinovan.app.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brinovan.app.utils.MyUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class MultifontTextView extends TextView {

	private boolean isCountDown = false;
	private static final String DEFAULT_PREFIX = "<em>";
	private static final String DEFAULT_POSTFIX = "</em>";
	/**
	 * Static, so each setOnTimeOverListener call replaces the listener for all instances, and the
	 * last one set is the one notified.
	 */
	private static OnTimeOverListener sOnTimeOverListener;

	public MultifontTextView(Context context) {
		super(context);
	}

	public MultifontTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public MultifontTextView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public void setOnTimeOverListener(OnTimeOverListener listener) {
		sOnTimeOverListener = listener;

	}

	public void setText(CharSequence text, int color) {
		setText(text, null, null, color, 1F);
	}

	/**
	 * Each marked segment is replaced by a styled span while the text between segments is copied
	 * plain. For example, "a<em>12</em>b" yields "a", a styled "12" and "b".
	 */
	public void setText(CharSequence text, String sPrefix, String sPostfix,
			int color, float relativeSize) {
		// If either marker is null, both revert to the defaults, so a custom prefix cannot be
		// paired with the default postfix.
		if (sPrefix == null || sPostfix == null) {
			sPrefix = DEFAULT_PREFIX;
			sPostfix = DEFAULT_POSTFIX;
		}
		String sText = text.toString();
		int startPrefix = 0, preIndex, postIndex;
		SpannableStringBuilder span = new SpannableStringBuilder();
		while ((preIndex = sText.indexOf(sPrefix, startPrefix)) != -1) {
			postIndex = sText.indexOf(sPostfix, preIndex);
			span.append(sText.substring(startPrefix, preIndex)).append(
					getSpannableString(
							sText.substring(preIndex + sPrefix.length(),
									postIndex), color, relativeSize));
			// The search resumes just past the postfix, so segments are matched in order and do
			// not nest.
			startPrefix = postIndex + sPostfix.length();
		}
		span.append(sText.substring(startPrefix));
		setText(span);
	}

	public void setText(CharSequence text, int color, float mRelativeSize) {
		setText(text, null, null, color, mRelativeSize);
	}

	public void setText(CharSequence text, float mRelativeSize) {
		// Passes -1 as the span colour, so the colour cannot be chosen through this overload.
		setText(text, null, null, -1, mRelativeSize);
	}

	/**
	 * Built with no Looper argument, it is bound to the thread that creates the view, so text
	 * updates run there rather than on the countdown thread. Messages arriving after isCountDown
	 * turns false are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_TEXT:
				if (isCountDown) {
					setText(msg.obj.toString(), msg.arg1, 1F);
				}
				break;
			}
		}
	};

	private static final long ONE_MINUTE = 60 * 1000;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final int UPDATE_TEXT = 1;
	/**
	 * As a static class it reaches the view only through the Handler it is given.
	 */
	private static class CountDownThread extends Thread {
		private AtomicBoolean isRun = new AtomicBoolean(true);
		long mRemainTime;
		private Handler mHandler;
		int mColor = -1;

		public CountDownThread(long mRemainTime, int mColor, Handler mHandler) {
			this.mRemainTime = mRemainTime;
			this.mHandler = mHandler;
			this.mColor = mColor;
		}

		public void run() {
			isRun.set(true);
			// Each tick sleeps for whatever remains of the second after formatting and posting,
			// and only then subtracts 1000. For example, 2500 ms left shows 2500, 1500 and 500,
			// then -500 ends the loop. A caught interrupt clears the thread's interrupt flag, so
			// after detach the loop ends because isRun is false.
			while (keepRunning()) {
				long mStartTime = System.currentTimeMillis();
				String sText = getText(mRemainTime);
				final Message msg = Message
						.obtain(mHandler, UPDATE_TEXT, sText);
				msg.arg1 = mColor;
				mHandler.sendMessage(msg);
				try {
					Thread.sleep(1000 - (System.currentTimeMillis() - mStartTime));
					mRemainTime -= 1000;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The listener fires only when time has run out, not when the loop stopped early
			// through detach.
			if (mRemainTime <= 0) {
				sOnTimeOverListener.isOver();
			}
			isRun.set(false);
		}

		/**
		 * Clearing isRun when the loop ends makes any later resume fail, so setText starts a fresh
		 * thread.
		 */
		private synchronized boolean keepRunning() {
			if (isRun.get() && !isInterrupted() && mRemainTime > 0) {
				return true;
			}
			isRun.set(false);
			return false;
		}

		/**
		 * Shares the thread's lock with keepRunning, so a new time cannot be slipped in after the
		 * loop has decided to finish; false tells the caller to start a new thread.
		 */
		private synchronized boolean resume(long remainTime) {
			if (!isRun.get()) {
				return false;
			}
			this.mRemainTime = remainTime;
			return true;
		}

		public void setRemainTime(long mRemainTime) {
			this.mRemainTime = mRemainTime;
		}

	}

	private CountDownThread mCountDownThread = null;

	private SpannableString getSpannableString(String str, int mLightColor,
			float mRelativeFontSize) {
		SpannableString msp = new SpannableString(str);
		msp.setSpan(new TypefaceSpan("monospace"), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new RelativeSizeSpan(mRelativeFontSize), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(mLightColor), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}

	/**
	 * For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, since each unit is
	 * taken from the remainder of the larger ones. Every number is wrapped in the default markers,
	 * so setText later styles it.
	 */
	private static String getText(long mRemainTime) {
		long mDay = mRemainTime / ONE_DAY;
		long mHour = mRemainTime % ONE_DAY / ONE_HOUR;
		long mMinute = mRemainTime % ONE_DAY % ONE_HOUR / ONE_MINUTE;
		long mSeconds = mRemainTime % ONE_DAY % ONE_HOUR % ONE_MINUTE / 1000;
		String s = DEFAULT_PREFIX
				+ MyUtils.getInstance().formatMonthOrDay(mDay)
				+ DEFAULT_POSTFIX + " 天 " + DEFAULT_PREFIX
				+ MyUtils.getInstance().formatMonthOrDay(mHour)
				+ DEFAULT_POSTFIX + " : " + DEFAULT_PREFIX
				+ MyUtils.getInstance().formatMonthOrDay(mMinute)
				+ DEFAULT_POSTFIX + " : " + DEFAULT_PREFIX
				+ MyUtils.getInstance().formatMonthOrDay(mSeconds)
				+ DEFAULT_POSTFIX + " ";
		return "" + s;
	}

	public interface OnTimeOverListener {
		public void isOver();
	}

	/**
	 * A countdown reuses a live thread by resuming it with the new time, and otherwise starts a
	 * new one. Otherwise the time is rendered once, and clearing isCountDown makes the Handler
	 * drop further ticks.
	 */
	public void setText(long mRemainTime, int color, boolean isCountDown) {
		this.isCountDown = isCountDown;
		if (isCountDown) {
			synchronized (this) {
				if (mCountDownThread == null || !mCountDownThread.isAlive()
						|| !mCountDownThread.resume(mRemainTime)) {
					mCountDownThread = new CountDownThread(mRemainTime, color,
							mHandler);
					mCountDownThread.start();
				}
			}
		} else {
			setText(getText(mRemainTime), color, 1F);
		}
	}

	private long mDetachTime;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A countdown stopped at detach goes on, less the time spent detached.
		if (isCountDown && mCountDownThread != null && !mCountDownThread.isRun.get()
				&& mCountDownThread.mRemainTime > 0) {
			// For example, a thread stopped with 10000 ms left after 3000 ms detached restarts at
			// 7000 ms, with its previous colour.
			setText(mCountDownThread.mRemainTime - (System.currentTimeMillis() - mDetachTime),
					mCountDownThread.mColor, true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The time is recorded before stopping the thread, and queued updates are removed
		// afterwards, so no stale tick changes the text after detach.
		mDetachTime = System.currentTimeMillis();
		synchronized (this) {
			if (mCountDownThread != null) {
				mCountDownThread.isRun.set(false);
				mCountDownThread.interrupt();
			}
		}
		mHandler.removeMessages(UPDATE_TEXT);
		super.onDetachedFromWindow();
	}

}
