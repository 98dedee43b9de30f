package com.brinovan.app.UI;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Countdown shown as hours : minutes : seconds, ticking each second. initTime takes the remaining
 * time as Util.formatSecond writes it: its digits are hours, then two of minutes, then two of
 * seconds ("HH:mm:ss"; only the digits count). When it runs down to zero it stops and calls
 * onTimeOver. Each initTime starts a new countdown.
 */
public class TimeCountView extends LinearLayout {

    public interface OnTimeOverListener {
        void onTimeOver();
    }

    private final TextView hour, minute, second;
    private OnTimeOverListener listener;
    /** SystemClock.elapsedRealtime() at which the countdown reaches zero; 0 when none runs. */
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public TimeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        hour = number(context);
        separator(context);
        minute = number(context);
        separator(context);
        second = number(context);
        show(0);
    }

    private TextView number(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(12);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (3 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        tv.setBackgroundColor(0xFF333333);
        addView(tv);
        return tv;
    }

    private void separator(Context context) {
        TextView tv = new TextView(context);
        tv.setText(":");
        tv.setTextColor(0xFF333333);
        tv.setPadding(4, 0, 4, 0);
        addView(tv);
    }

    /** Background of the three number boxes. */
    public void setBg(int resId) {
        hour.setBackgroundResource(resId);
        minute.setBackgroundResource(resId);
        second.setBackgroundResource(resId);
    }

    public void setOnTimeOverListener(OnTimeOverListener listener) {
        this.listener = listener;
    }

    public void initTime(Context context, String time) {
        String digits = time == null ? "" : time.replaceAll("\\D", "");
        int len = digits.length();
        int h = len > 4 ? Integer.parseInt(digits.substring(0, len - 4)) : 0;
        int m = len > 2 ? Integer.parseInt(digits.substring(Math.max(0, len - 4), len - 2)) : 0;
        int s = len > 0 ? Integer.parseInt(digits.substring(Math.max(0, len - 2))) : 0;
        long total = h * 3600L + m * 60L + s;
        // A time that is already zero shows 00:00:00 and reports nothing: only a running
        // countdown ends.
        endTime = total > 0 ? SystemClock.elapsedRealtime() + total * 1000L : 0;
        show(total);
        update();
    }

    private void update() {
        removeCallbacks(tick);
        if (endTime == 0) {
            return;
        }
        long left = endTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            endTime = 0;
            show(0);
            if (listener != null) {
                listener.onTimeOver();
            }
            return;
        }
        show((left + 999) / 1000);
        postDelayed(tick, (left - 1) % 1000 + 1);
    }

    private void show(long seconds) {
        hour.setText(two(seconds / 3600));
        minute.setText(two(seconds / 60 % 60));
        second.setText(two(seconds % 60));
    }

    private static String two(long n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
