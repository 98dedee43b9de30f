/*
 * Fragment whose whole view is one image built in code, with no layout file.
 */
package com.brinovan.app.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinovan.app.R;

/**
 * 旧版网页首页第一次启动时盖在网页上的引导页（一张图），网页加载完后由BrinovanActivity移走。
 */
public class Guiding_2_Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView img = new ImageView(getActivity());
		// CENTER_CROP fills the view while keeping the image's aspect ratio, cropping whatever
		// overflows.
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setImageResource(R.drawable.guide_2);
		return img;
	}
}
