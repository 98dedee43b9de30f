/*
 * A modal loading indicator whose constructors are private, so instances come only from
 * createDialog. createDialog applies the load_dialog theme and loading layout, centres the window
 * and stops outside taps from cancelling it. onCreate runs when the dialog is first shown; it
 * finds the progress image and starts the load animation on it. startanim restarts that animation,
 * and setColor swaps the progress image between two drawables.
 */
package com.brinovan.app.UI;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brinovan.app.R;

/**
 *加载dialog
 */
public class LoadingDialog extends Dialog {


    /**
     * Kept so onCreate can load the animation resource.
     */
    private Context mContext;

    private ImageView iv_progress_icon;

    private Animation hyperspaceJumpAnimation;

    private LoadingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    private LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public static LoadingDialog createDialog(Context context) {

        LoadingDialog loadingDialog = new LoadingDialog(context, R.style.load_dialog);


        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Only outside taps are blocked here; the dialog's cancelable flag is left unchanged.
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv_progress_icon = (ImageView) findViewById(R.id.iv_progress_icon);

        // An empty listener makes the container clickable, so it consumes taps on it.
        findViewById(R.id.load_relative).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
        // These fields are assigned only here, in onCreate, so startanim depends on the dialog
        // having been shown at least once.
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.load);
        iv_progress_icon.startAnimation(hyperspaceJumpAnimation);


    }

    //启动动画
    public void startanim() {

        // Clearing first makes the animation restart from its beginning instead of continuing.
        iv_progress_icon.clearAnimation();
        iv_progress_icon.startAnimation(hyperspaceJumpAnimation);

    }

    public void setColor(String color) {

        ImageView iv_progress_icon = (ImageView) findViewById(R.id.iv_progress_icon);

        // The match is exact and case-sensitive, so any other value, including "red", selects the
        // white image; color must not be null.
        if (color.equals("RED")) {
            iv_progress_icon.setImageResource(R.drawable.progress_red);

        } else {
            iv_progress_icon.setImageResource(R.drawable.progress_white);
        }


    }


}
