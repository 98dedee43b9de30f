/*
 * Shows category entries, each an image and a name, and sizes every item so that up to four fit
 * across the screen. The item width is chosen from the list size when a holder is created. Binding
 * loads the image with Glide, sets the name and stores the position as the root view's tag, which
 * the click listener passes on. The constructor needs an Activity because the screen width comes
 * from its window manager.
 */
package com.brinovan.app.adapter.mainpage;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinovan.app.R;
import com.brinovan.app.adapter.OnRecycleViewItemClickListener;
import com.brinovan.app.bean.main.FirstSortBean;

import java.util.List;

/*
 * 首页分类入口的adapter
 */
public class OneLevelSortAdapter extends
		RecyclerView.Adapter<OneLevelSortAdapter.OneLevelHolder> {

	private Activity mContext;
	private OnRecycleViewItemClickListener mListener;
	private List<FirstSortBean.Data> mDataList;

	public OneLevelSortAdapter(Activity mContext, List<FirstSortBean.Data> list,
			OnRecycleViewItemClickListener listener) {

		this.mContext = mContext;
		this.mListener = listener;
		this.mDataList = list;
	}

	@Override
	public OneLevelHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View root = View.inflate(mContext, R.layout.item_two_level_sort, null);
		OneLevelHolder holder = new OneLevelHolder(root);

		// The screen width is read from the activity's default display each time a holder is
		// created.
		Display mDisplay = mContext.getWindowManager().getDefaultDisplay();
		
		Point point = new Point();
		mDisplay.getSize(point);
		//屏幕宽度
		int mScreenWidth = point.x;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Items share the screen width evenly, up to four per screen. On a 1080 px screen, 2 items
		// get 540 each and 6 items get 270 each, with the rest reached by scrolling. The width
		// follows the list size at the moment the holder is created, so existing holders keep
		// their width if the list size later changes.
		switch (mDataList.size()) {
		case 1:
			layoutParams.width = mScreenWidth;
			break;
		case 2:
			layoutParams.width = mScreenWidth / 2;
			break;
		case 3:
			layoutParams.width = mScreenWidth / 3;
			break;
		default:
			layoutParams.width = mScreenWidth / 4;
			break;
		}
		// Explicit params are needed here because inflating with a null parent drops the layout's
		// own root params.
		root.setLayoutParams(layoutParams);

		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mListener != null) {
					// Reports the position stored by onBindViewHolder; the tag is rewritten on
					// every bind, so a recycled view reports its current row.
					mListener.OnItemClick(root, (int) root.getTag());
				}
			}
		});

		return holder;
	}

	@Override
	public void onBindViewHolder(OneLevelHolder onLevelHolder, int i) {

		FirstSortBean.Data data = mDataList.get(i);
		Glide.with(mContext).load(data.getCat_img())
				.into(onLevelHolder.img);
		onLevelHolder.textView.setText(data.getCat_name());
		onLevelHolder.rootView.setTag(i);
	}

	@Override
	public int getItemCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	public class OneLevelHolder extends RecyclerView.ViewHolder {

		private View rootView;
		private ImageView img;
		private TextView textView;

		public OneLevelHolder(View itemView) {
			super(itemView);

			this.rootView = itemView;
			this.img = (ImageView) itemView
					.findViewById(R.id.item_two_level_img);
			this.textView = (TextView) itemView
					.findViewById(R.id.item_two_level_name);
		}

	}
}
