/*
 * Cycles news titles in a TextSwitcher. setTextList shows the first title without animation, and
 * startAutoScroll posts a runnable that moves to the next title and posts itself again every
 * interval. stopAutoScroll removes that runnable. The click handler reads the same index as the
 * runnable, so the position it reports is that of the title on screen.
 */
package com.brinovan.app.UI;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brinovan.app.bean.main.HomeBean;

import java.util.List;

/**
 * News ticker: shows the titles of its list one at a time, the next one scrolling up from below
 * every few seconds while auto-scroll runs. A tap reports the position of the title shown.
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Milliseconds between title changes.
     */
    private static final long INTERVAL = 3000;

    private List<HomeBean.Data.NewsList> textList;
    /**
     * Position in textList of the title on screen; setTextList resets it to 0, and the runnable
     * wraps it back to 0 after the last title.
     */
    private int index;
    private OnItemClickListener listener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one title or none, the title stays as it is. Example: size 3, index 2 gives (2
            // + 1) % 3 = 0, back to the first title.
            if (textList != null && textList.size() > 1) {
                index = (index + 1) % textList.size();
                setText(textList.get(index).title);
            }
            // Posts itself again even when nothing changed, so a longer list set later starts
            // cycling without another startAutoScroll.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The incoming title slides from one full height below into place, while the outgoing one
        // moves up by its own height.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(300);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the index 0 is not below size 0, so a tap on an empty ticker
                // reports nothing.
                if (listener != null && textList != null && index < textList.size()) {
                    listener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(13);
        tv.setTextColor(0xFF333333);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return tv;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<HomeBean.Data.NewsList> getTextList() {
        return textList;
    }

    /** Shows the first title of the new list at once. */
    public void setTextList(List<HomeBean.Data.NewsList> textList) {
        this.textList = textList;
        index = 0;
        // setCurrentText swaps the text without playing the slide animation.
        setCurrentText(textList == null || textList.isEmpty() ? "" : textList.get(0).title);
    }

    public void startAutoScroll() {
        // Removing first keeps at most one pending runnable, so repeated calls do not speed up the
        // cycle.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(next);
    }
}
