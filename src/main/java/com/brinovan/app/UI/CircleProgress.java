package com.brinovan.app.UI;

import android.content.Context;
import android.util.AttributeSet;

import com.ab.view.progress.AbCircleProgressBar;

/**
 * The circular progress bar of the clear-cache dialog (ProgressDialog).
 */
public class CircleProgress extends AbCircleProgressBar {

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
