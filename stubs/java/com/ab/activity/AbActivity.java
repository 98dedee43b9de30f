package com.ab.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the AndBase library's AbActivity (the library is not served): a support
 * FragmentActivity, the base that BaseActivity builds on.
 */
public class AbActivity extends FragmentActivity {
}
