/*
 * Lists up to five limited-sale goods, each with a name, promote and market prices, an image and a
 * countdown view. onBindViewHolder cleans the item's rest-time string with formatRestTime and
 * hands it, with the activity, to TimeCountView.initTime. It also stores the position as the root
 * view's tag, and the click listener set in onCreateViewHolder passes that tag to the supplied
 * listener. getItemCount caps the rows at five even when the list is longer.
 */
package com.brinovan.app.adapter.mainpage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinovan.app.R;
import com.brinovan.app.UI.TimeCountView;
import com.brinovan.app.adapter.OnRecycleViewItemClickListener;
import com.brinovan.app.bean.main.LimitBean;
import com.brinovan.app.utils.LogUtils;

import java.util.List;

/*
 * 今日限购列表adapter
 */
public class TodayLimitedAdapter extends
		RecyclerView.Adapter<TodayLimitedAdapter.LimitedHolder> {

	private Activity mActivity;
	private List<LimitBean.Data> mDataList;
	private OnRecycleViewItemClickListener mListener;

	public TodayLimitedAdapter(Activity mContext, List<LimitBean.Data> mList,
			OnRecycleViewItemClickListener listener) {

		this.mActivity = mContext;
		this.mDataList = mList;
		this.mListener = listener;
	}

	@Override
	public LimitedHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View root = View.inflate(mActivity, R.layout.item_onsale_goods, null);
		LimitedHolder limitedHolder = new LimitedHolder(root);
		
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The tag is the position from the most recent bind of this view.
					mListener.OnItemClick(root, (int) root.getTag());
				}
			}
		});
		return limitedHolder;
	}

	@Override
	public void onBindViewHolder(LimitedHolder holder, int i) {

		LimitBean.Data data = mDataList.get(i);

		// 商品名称
		holder.goodsinfo.setText(data.getGoods_name());
		// 商品价格
		holder.shopprice.setText("¥" + data.getPromote_price());
		// 商品旧的价格
		holder.marketprice.setText("¥" + data.getMarket_price());
		String originRestTime = data.getResttime();

		// The countdown starts from the cleaned string, not from the raw rest time.
		String restTime = formatRestTime(originRestTime);

		// 时间控制器
		holder.timeCountView.initTime(mActivity, restTime);
		Glide.with(mActivity).load(data.getGoods_thumb())
				.into(holder.goodsPic);
		holder.rootView.setTag(i);
	}

	/**
	 * 去掉剩余时间中的汉字和括号，不足6位时在前面补0
	 */
	private String formatRestTime(String originRestTime) {

		StringBuilder sBuilder = new StringBuilder();

		// The character class removes every '(' and ')' and every character from U+4E00 to U+9FA5,
		// the common CJK ideograph range; digits and all other characters stay in place.
		String s = originRestTime.replaceAll("[(\\u4e00-\\u9fa5)]", "");

		LogUtils.d("formatRestTime", s);

		// Only a single '0' is prepended when the result is shorter than six characters: "12345"
		// becomes "012345", while "1234" becomes "01234". Six or more characters pass through
		// unchanged.
		if (s.length() < 6) {
			sBuilder.append(0).append(s);
		} else {
			sBuilder.append(s);
		}

		return sBuilder.toString();
	}

	@Override
	public int getItemCount() {

		// Caps the count at five: 8 items give 5, 3 items give 3, and a null list gives 0. Rows
		// past the fifth are never bound.
		return mDataList != null ? mDataList.size() > 5 ? 5 : mDataList.size()
				: 0;
	}

	public class LimitedHolder extends RecyclerView.ViewHolder {

		private View rootView;
		private ImageView goodsPic;
		private TextView goodsinfo;
		private TextView shopprice;
		private TextView marketprice;
		private TimeCountView timeCountView;
		private Button buy;

		public LimitedHolder(View itemView) {

			super(itemView);
			this.rootView = itemView;
			this.goodsPic = (ImageView) itemView
					.findViewById(R.id.onsale_goods_pic);
			this.goodsinfo = (TextView) itemView
					.findViewById(R.id.item_onsale_tv_introduce);
			this.shopprice = (TextView) itemView
					.findViewById(R.id.onsale_goods_promot_price);
			this.marketprice = (TextView) itemView
					.findViewById(R.id.item_onsale_tv_oldprice);
			this.timeCountView = (TimeCountView) itemView
					.findViewById(R.id.time_count);
			this.buy = (Button) itemView.findViewById(R.id.item_onsale_bt_buy);
		}

	}
}
