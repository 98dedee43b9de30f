/*
 * Process-wide singleton that keeps the context from its first getInstance call and lazily creates
 * one Volley RequestQueue with it on the first getmRequestQueue call, returning that same queue
 * afterwards.
 */
package com.brinovan.app.volleyutil;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyUtils {

	private static VolleyUtils mInstance;
	private static RequestQueue mRequestQueue;
	private static Context mContext;
	
	
	private VolleyUtils(Context context){
		mContext=context;
	}
	
	public static VolleyUtils getInstance(Context context){
		synchronized (VolleyUtils.class) {
			if(mInstance==null){
				mInstance = new VolleyUtils(context);
			}
		}
		return mInstance;
	}
	
	public RequestQueue getmRequestQueue(){
		if(mRequestQueue==null){
			mRequestQueue=Volley.newRequestQueue(mContext);
		}
		return mRequestQueue;
	}
	
}
