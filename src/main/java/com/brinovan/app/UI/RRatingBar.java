package com.brinovan.app.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A display-only star rating (five stars, halves shown), set by setStar.
 */
public class RRatingBar extends RatingBar {

    public RRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIsIndicator(true);
    }

    public void setStar(float star) {
        setRating(star);
    }
}
