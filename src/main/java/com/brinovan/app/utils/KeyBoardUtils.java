/*
 * Shows and hides the soft keyboard through InputMethodManager, or for a dialog through its
 * window's soft input mode. showKeyboard, showKeyboardInDialog and hideKeyboard(Context, View) do
 * nothing on null arguments, showKeyboard logging it; hideKeyboard(Activity) forwards the focused
 * view to hideKeyboard(Context, View).
 */
package com.brinovan.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘弹出隐藏帮助类
 *
 */
public class KeyBoardUtils {

    /**
     * 打开软键盘
     *
     * @param context
     * @param mEditText 输入框
     */
    public static void showKeyboard(Context context, EditText mEditText) {

        if(context != null && mEditText != null) {
            InputMethodManager imm = getInputMethodManager(context);
            // Focus is moved to the field first because the input method shows for the view that
            // has focus; SHOW_IMPLICIT marks the request as not explicitly made by the user.
            mEditText.requestFocus();
            mEditText.setFocusable(true);
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }else{
            LogUtils.d("键盘测试---nullpointer");
        }
    }

    /**
     * 打开软键盘
     * @param dialog
     * @param mEditText 输入框
     */
    public static void showKeyboardInDialog(Dialog dialog, EditText mEditText) {
        if(dialog != null && mEditText != null) {
            // Here the dialog's window state, not InputMethodManager, asks for the keyboard, and
            // requestFocus then puts input in the field.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            mEditText.requestFocus();
        }
    }
    /**
     * 关闭软键盘
     *
     * @param context
     * @param view
     */
    public static void hideKeyboard(Context context, View view) {
        if(context != null && view != null) {
            InputMethodManager imm = getInputMethodManager(context);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * 关闭软键盘
     * @param mActivity
     */
    public static void hideKeyboard(Activity mActivity) {
        // With no focused view there is no window token to hide from, so the call is skipped.
        View view = mActivity.getCurrentFocus();
        if(view != null) {
            hideKeyboard(mActivity, view);
        }

    }

    /**
     * 取得InputMethodManager
     *
     * @param context
     * @return
     */
    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}
