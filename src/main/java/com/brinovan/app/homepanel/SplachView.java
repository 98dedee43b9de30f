/*
 * Shows a splash ad overlay whose image URL and link are cached in shared preferences. At
 * construction, if DownloadUtils accepts the cached URL, the image is shown with a countdown label
 * starting at 3 seconds; otherwise the overlay hides. Each construction also requests the current
 * ad, stores its image URL and link, and starts a download of the image, so an ad fetched now is
 * shown on a later start. Tapping the image or the countdown hides the overlay, and an image tap
 * also opens the stored link if there is one.
 */
package com.brinovan.app.homepanel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.WelAdBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.DownloadUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.youkas.activity.WebViewActivity;

public class SplachView extends FrameLayout implements View.OnClickListener {
	private static final String TAG = "SplachView";
	private ImageView adBg;
	private FrameLayout adTimeLayout;
	private LinearLayout time_linear;
	private TextView tv;
	protected Context context;
	/**
	 * The loading, empty-URI and failure states all show the same drawable; images are cached in
	 * memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.img_running)
	.showImageForEmptyUri(R.drawable.img_running)
	.showImageOnFail(R.drawable.img_running)
	.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
	.build();

	public SplachView(Context context) {
		super(context);
		initView(context);
	}

	public SplachView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SplachView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;

		View view = View.inflate(context, R.layout.activity_animwel, this);

		adBg = (ImageView) view.findViewById(R.id.ad_bg);
		adTimeLayout = (FrameLayout) view.findViewById(R.id.ad_time_layout);
		time_linear = (LinearLayout) view.findViewById(R.id.time_linear);
		time_linear.setOnClickListener(this);
		tv = (TextView) view.findViewById(R.id.time_tv);
		tv.setOnClickListener(this);
		tv.setVisibility(View.GONE);
		adBg.setOnClickListener(this);
		String imageUrl = SharedPreferanceUtils.getString(context,
				Constant.AD_IMAGE, "");
		Log.i("wang", "sp ad imageurl is " + imageUrl);
		// Nothing is shown for a URL that DownloadUtils.isValidFile rejects, including the empty
		// default used when no ad was stored.
		if (DownloadUtils.isValidFile(context, imageUrl)) {
			adTimeLayout.setVisibility(View.VISIBLE);
			Log.i("wang", "cache ad imageurl is exists true");
			BrinovanApplication.imageLoader.displayImage(imageUrl, adBg,
					options);
			// count and handler are declared further down, but as field initialisers they are set
			// before this constructor body runs, so count is 3 here.
			tv.setText(count + " s  跳过");
			tv.setVisibility(View.VISIBLE);
			// The first tick is queued one second out.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}, 1000);
		} else {
			// 去掉背景图片。
			setVisibility(View.GONE);
		}

		requestWelAd();
	}

	/**
	 * Seconds left on the label: 3 is shown at start, 2 and 1 after the first two ticks, and the
	 * third tick reaches 0 and hides the view.
	 */
	private int count = 3;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_bg:
			// Queued messages with what 0 are removed before hiding.
			handler.removeMessages(0);
			setVisibility(View.GONE);
			String link = SharedPreferanceUtils.getString(context,
					Constant.AD_LINK, "");
			if (!TextUtils.isEmpty(link)) {
				Intent web = new Intent(context, WebViewActivity.class);
				web.putExtra("url", link);
				context.startActivity(web);
			}
			break;
		case R.id.time_linear:
		case R.id.time_tv:
			handler.removeMessages(0);
			setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Each tick re-posts the next one a second later until count reaches 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			count--;
			if (count == 0) {
				setVisibility(View.GONE);
			} else {
				tv.setText(count + " s  跳过");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, 1000);
			}
		}
	};

	private void requestWelAd() {
		HttpUtils.welAd(context, new Response.Listener<WelAdBean>() {
			@Override
			public void onResponse(WelAdBean response) {
				// Only the first entry of a successful, non-empty response is used.
				if (response.getResult() == 1 && !response.data.isEmpty()) {
					final WelAdBean.AdData adData = response.data.get(0);
					// The image is fetched on a separate thread and failures are only printed; the
					// URL is still stored below, leaving isValidFile to decide on the next start.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								DownloadUtils.readStream(context, adData.img);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

					SharedPreferanceUtils.putString(context, Constant.AD_IMAGE,
							adData.img);
					SharedPreferanceUtils.putString(context, Constant.AD_LINK,
							adData.url);
				} else {
					// A failed result or empty list clears both keys, so no ad is shown next time.
					SharedPreferanceUtils
							.putString(context, Constant.AD_IMAGE, "");
					SharedPreferanceUtils.putString(context, Constant.AD_LINK,
							"");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a ParseError clears the cached ad; other errors leave the previous ad in
				// place.
				if (error instanceof ParseError) {
					SharedPreferanceUtils
							.putString(context, Constant.AD_IMAGE, "");
					SharedPreferanceUtils.putString(context, Constant.AD_LINK,
							"");
				}
			}
		});
	}

}
