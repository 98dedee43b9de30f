/*
 * Binds a list of NewGoodsBean.Data to grid item views that show a thumbnail, a name, the current
 * and market prices and a country flag. onCreateViewHolder inflates the view and attaches one
 * click listener. onBindViewHolder fills the views and stores the item's position as the root
 * view's tag. The click listener reads that tag back and passes the position to the supplied
 * listener.
 */
package com.brinovan.app.adapter.mainpage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.brinovan.app.R;
import com.brinovan.app.adapter.OnRecycleViewItemClickListener;
import com.brinovan.app.bean.main.NewGoodsBean;

import java.util.List;

/*
 * 新品首发列表adapter
 */
public class NewGoodsAdapter extends
		RecyclerView.Adapter<NewGoodsAdapter.GoodsItemHolder> {

	private Context mContext;
	private List<NewGoodsBean.Data> mDataList;
	private OnRecycleViewItemClickListener mListener;
	/**
	 * Glide request manager created once from the constructor's context and reused for both image
	 * loads in every bind.
	 */
	RequestManager manager;

	public NewGoodsAdapter(Context mContext, List<NewGoodsBean.Data> mList,
			OnRecycleViewItemClickListener listener) {

		this.mContext = mContext;
		this.mDataList = mList;
		this.mListener = listener;
		this.manager = Glide.with(mContext);
	}

	@Override
	public GoodsItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		// Inflating with a null parent means the layout's own root layout params are not applied
		// to the item.
		View root = View.inflate(mContext, R.layout.item_grid, null);
		GoodsItemHolder holder = new GoodsItemHolder(root);
		// The holder's private fields are set here, not in its constructor; the outer class can
		// reach them because the holder is nested in it.
		holder.imageView = (ImageView) root.findViewById(R.id.goods_pic);
		holder.title = (TextView) root.findViewById(R.id.goods_info);
		holder.price = (TextView) root.findViewById(R.id.item_newgoods_now_price);
		holder.oldprice = (TextView) root.findViewById(R.id.item_newgoods_market_price);
		holder.flagimg = (ImageView) root.findViewById(R.id.item_newgoods_flag);
		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mListener != null) {
					// The tag holds the position from the latest bind, so a recycled view reports
					// the row it currently shows, not the one it was created for.
					mListener.OnItemClick(root, (int) root.getTag());
				}

			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(GoodsItemHolder goodsItemHolder, int i) {

		NewGoodsBean.Data data = mDataList.get(i);

		manager.load(data.getGoods_thumb())
				.into(goodsItemHolder.imageView);
		goodsItemHolder.title.setText(data.getGoods_name());

		// Each price is appended to a "¥" sign with no formatting, so a price of 128 shows as
		// "¥128".
		goodsItemHolder.price.setText("¥"+data.getShop_price());
		goodsItemHolder.oldprice.setText("¥"+data.getMarket_price());
		manager.load(data.getCountry_img()).into(goodsItemHolder.flagimg);
		
		goodsItemHolder.rootView.setTag(i);
	}

	@Override
	public int getItemCount() {

		// A null list counts as empty, so nothing is bound until a list is supplied.
		return mDataList!=null?mDataList.size():0;
	}

	static class GoodsItemHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;
		private TextView title;
		private TextView price;
		private TextView oldprice;
		private ImageView flagimg;
		private View rootView;

		public GoodsItemHolder(View itemView) {
			super(itemView);
			rootView = itemView;
		}
	}

}
