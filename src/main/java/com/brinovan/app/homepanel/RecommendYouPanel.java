/*
 * Fills the base panel's content area with a grid of recommended goods and opens the goods detail
 * screen for a tapped cell, passing its goods id under Constant.GOODS_ID; setYouList replaces or
 * extends the list shown.
 */
package com.brinovan.app.homepanel;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.MyGridView;
import com.brinovan.app.bean.main.HomeYoulBean;
import com.brinovan.app.homeadapter.RecommendYouAdapter;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.List;

public class RecommendYouPanel extends BaseHomePanel {

	private MyGridView gridView;
	private RecommendYouAdapter adapter;
	private List<HomeYoulBean.Data> youList;
	
	public RecommendYouPanel(Context context) {
		super(context);
	}

	@Override
	public void initContentView() {
		setTitle("为您推荐");
		setTitleDesc("全心全意 挑你喜欢");
		// With a non-null root, View.inflate attaches the layout to contentContainer and returns
		// that container, so the grid is looked up inside it.
		View gridContainer = View.inflate(context, R.layout.panel_grid_container, contentContainer);
		gridView = (MyGridView)gridContainer.findViewById(R.id.gridview);
		adapter = new RecommendYouAdapter(context, R.layout.item_grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the adapter at the tapped position, so it is taken from
				// whatever list was last passed to setList.
				HomeYoulBean.Data good = (HomeYoulBean.Data) adapter.getItem(position);
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra(Constant.GOODS_ID, good.goods_id);
				context.startActivity(intent);
			}
		
		});
	}

	public List<HomeYoulBean.Data> getYouList() {
		return youList;
	}

	/**
	 * A refresh stores the caller's list by reference; otherwise a non-empty page is appended to
	 * the held list, so appending needs a list from an earlier refresh, and an empty or null page
	 * changes nothing.
	 */
	public void setYouList(List<HomeYoulBean.Data> youList,boolean isFresh) {
		if(isFresh){
			this.youList = youList;
		}else{
			if(!Util.isEmpty(youList)){
				this.youList.addAll(youList);
			}
		}
		
		adapter.setList(this.youList);
	}

}
