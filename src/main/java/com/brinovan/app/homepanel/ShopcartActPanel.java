/*
 * Renders one act group of a warehouse in the cart: a header showing the act title and name, which
 * opens ActGoodsListActivity when tapped, and one inflated row per goods item with checkbox,
 * quantity editor, price, name, tax rate and spec. setAct stores the group and rebuilds every row,
 * and setDataSelected flags all items and then rebuilds. Checkbox and quantity changes edit the
 * goods bean in place and report a one-element JSON array to the operation listener as "checked"
 * or "update_number". The isEdit flag is read only while rows are built, so setEdit takes effect
 * on the next rebuild.
 */
package com.brinovan.app.homepanel;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.NumberEditView;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.adapter.ShopcartAdapter;
import com.brinovan.app.bean.cart.Cart_ListBean;
import com.brinovan.app.bean.cart.ShopCartJsonGoods;
import com.brinovan.app.bean.cart.ShopCartResultBean;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.ActGoodsListActivity;
import com.brinovan.app.youkas.activity.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopcartActPanel extends LinearLayout implements View.OnClickListener{

	private LinearLayout goodsContainer;
	private RelativeLayout cangActInfo;
	private TextView actTv;
	private Context context;
	private ShopCartResultBean.Data.WareHouse.WmsActList act;
	/**
	 * When true, rows are built without the quantity editor.
	 */
	private boolean isEdit;
	private TextView actNameBg;
	/**
	 * Read at click time, so it may be set before or after setAct; while it is null, changes are
	 * not reported.
	 */
	private ShopcartAdapter.ShopcartOperationListerer shopcartOperationListerer;
	private Gson gson = new Gson();
	
	public ShopcartActPanel(Context context) {
		super(context);
		initView(context);
	}
	
	public ShopcartActPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ShopcartActPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Every constructor runs this; inflating with this panel as root attaches the layout to the
	 * panel and returns the panel itself.
	 */
	private void initView(Context context) {
		this.context = context;
		View view = View.inflate(context, R.layout.item_warehouse_act_, this);
		goodsContainer = (LinearLayout) view.findViewById(R.id.container_goods);
		cangActInfo = (RelativeLayout) view.findViewById(R.id.cang_act_info);
		actTv = (TextView) view.findViewById(R.id.tv_act);
		actNameBg = (TextView) view.findViewById(R.id.bg_rect_red);
		cangActInfo.setOnClickListener(this);
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cang_act_info:
			Intent actIntent = new Intent(v.getContext(), ActGoodsListActivity.class);
			// act is the group last given to setAct; only its id and name go into the
			// Cart_ListBean.ActInfo extra, and the rule text is sent as a separate string.
			ShopCartResultBean.Data.WareHouse.WmsActList.ActInfo actInfo = act.act_info;
			Cart_ListBean.ActInfo cartActInfo = new Cart_ListBean.ActInfo();
			cartActInfo.act_id = actInfo.act_id;
			cartActInfo.act_name = actInfo.act_name;
			actIntent.putExtra("key_act_info", cartActInfo);
			actIntent.putExtra("key_act_info_text", actInfo.act_title_rule);
			v.getContext().startActivity(actIntent);
			break;
		}
	}
	
	public ShopCartResultBean.Data.WareHouse.WmsActList getAct() {
		return act;
	}

	/**
	 * Rebuilds at once, so setEdit must be called first for the edit flag to apply to these rows.
	 */
	public void setAct(ShopCartResultBean.Data.WareHouse.WmsActList act) {
		this.act = act;
		initData();
	}

	private void initData() {
		// Clearing first keeps repeated calls from stacking duplicate rows.
		goodsContainer.removeAllViews();
		// TextUtils.isEmpty treats null and "" alike, so a group without an act id gets no header.
		if (TextUtils.isEmpty(act.act_info.act_id)) {
			cangActInfo.setVisibility(View.GONE);
		} else {
			cangActInfo.setVisibility(View.VISIBLE);
			actTv.setText(act.act_info.act_title);
			actNameBg.setText(act.act_info.act_name);
		}
		
		final List<ShopCartResultBean.Goods> goodsList = act.goods_list;
		if(!Util.isEmpty(goodsList)){
			for(int i =0;i<goodsList.size();i++){
				ShopCartResultBean.Goods goods = goodsList.get(i);
				final View view_goods = View.inflate(context, R.layout.item_shopcart_good, null);
				// The index in goodsList is stored as the tag on the row, the checkbox area and
				// the editor, and the listeners read it back; for example, the third row carries 2
				// and maps to goodsList.get(2).
				view_goods.setTag(i);
				final RelativeLayout btnCbLayout = (RelativeLayout) view_goods.findViewById(R.id.btn_cb_layout);
				btnCbLayout.setTag(i);
				final ImageButton btnCb = (ImageButton) view_goods.findViewById(R.id.btn_cb);
				TextView holderDesc = (TextView) view_goods.findViewById(R.id.item_cart_goodsname);
				TextView holderSpc = (TextView) view_goods.findViewById(R.id.item_cart_spc_size);
				TextView holderTaxRate = (TextView) view_goods.findViewById(R.id.item_cart_tax_rate);
				final NumberEditView holderEditview = (NumberEditView) view_goods.findViewById(R.id.item_cart_number_edit);
				holderEditview.setTag(i);
				TextView holderPrice = (TextView) view_goods.findViewById(R.id.item_cart_price);
				ImageView holderimage = (ImageView) view_goods.findViewById(R.id.item_cart_iv);
				BrinovanApplication.imageLoader.displayImage(goods.goods_thumb, holderimage, BrinovanApplication.options);
				ImageView ziti = (ImageView) view_goods.findViewById(R.id.item_cart_ziti);
				btnCbLayout.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// The new state is the inverse of the button's current selection; is_check
						// is written into the bean so a later rebuild keeps it, and the JSON
						// carries the new flag.
						ShopCartResultBean.Goods temp = goodsList.get((Integer) btnCbLayout.getTag());
						String json;
						if(btnCb.isSelected()){
							btnCb.setSelected(false);
							temp.is_check = "0";
							json = constructGoodsJson(temp, false);
						}else{
							btnCb.setSelected(true);
							temp.is_check = "1";
							json = constructGoodsJson(temp, true);
						}
						if(shopcartOperationListerer != null){
							shopcartOperationListerer.onOperation("checked", json);
						}
					}
				});
				
				if("1".equals(goods.take_byself)){
					ziti.setVisibility(View.VISIBLE);
				}else{
					ziti.setVisibility(View.GONE);
				}
				
				// The initial checkbox state is checked only when is_check equals "1"; any other
				// value, including null, shows unchecked.
				if("1".equals(goods.is_check)){
					btnCb.setSelected(true);
				}else{
					btnCb.setSelected(false);
				}
				
				view_goods.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						ShopCartResultBean.Goods temp = goodsList.get((Integer)view_goods.getTag());
						Intent intent = new Intent(v.getContext(), GoodsDetailActivity.class);
						intent.putExtra(Constant.GOODS_ID, temp.goods_id);
						v.getContext().startActivity(intent);
					}
					
				});
				
				if(isEdit){
					holderEditview.setVisibility(View.GONE);
				}else{
					holderEditview.setVisibility(View.VISIBLE);
				}
				
				holderEditview.setOnNumberChangeListener(new NumberEditView.OnNumberChangerListener() {

					@Override
					public void onNumberChange(boolean isAdd) {
						ShopCartResultBean.Goods temp = goodsList.get((Integer)view_goods.getTag());
						// The editor's new count is stored back as a string, and the report keeps
						// the item's current check flag.
						temp.goods_number = holderEditview.getNumber()+"";
						if(shopcartOperationListerer != null){
							shopcartOperationListerer.onOperation("update_number", 
									constructGoodsJson(temp, "1".equals(temp.is_check)));
						}
					}
					
				});
				
				
				holderPrice.setText("￥"+goods.goods_price);
				// An unparsable or missing count starts the editor at 0.
				holderEditview.setNumber(Util.parseInt(goods.goods_number, 0));
				
				// Name prefix rules: act_title is wrapped in 【】 and coloured, virtual_name follows
				// it, and " | " is added whenever virtual_name is present; when both are empty,
				// the plain goods name is set without HTML parsing.
				if(!TextUtils.isEmpty(goods.act_title)){
					if(TextUtils.isEmpty(goods.virtual_name)){
						String name = "【"+goods.act_title+"】";
						holderDesc.setText(Html.fromHtml("<font color=\"#fe5400\">"
								+ name + "</font>"+goods.goods_name));
					}else{
						String name = "【"+goods.act_title+"】"+goods.virtual_name;
						holderDesc.setText(Html.fromHtml("<font color=\"#fe5400\">"
								+ name + " | </font>"+goods.goods_name));
					}
				}else{
					if(TextUtils.isEmpty(goods.virtual_name)){
						holderDesc.setText(goods.goods_name);
					}else{
						holderDesc.setText(Html.fromHtml("<font color=\"#fe5400\">"
								+ goods.virtual_name + " | </font>"+goods.goods_name));
					}
				}
				// A rate of 13 is shown as the label text followed by 13%; an empty rate hides the
				// view.
				if(TextUtils.isEmpty(goods.goods_rate)){
					holderTaxRate.setVisibility(View.GONE);
				}else{
					holderTaxRate.setVisibility(View.VISIBLE);
					holderTaxRate.setText("税率:" + goods.goods_rate+"%");
				}
				if(!TextUtils.isEmpty(goods.goods_spec)){
					holderSpc.setVisibility(View.VISIBLE);
					holderSpc.setText(goods.goods_spec);
				}else{
					holderSpc.setVisibility(View.GONE);
				}
				goodsContainer.addView(view_goods);
			}
		}
		
		
	}
	
	
	/**
	 * Only changes the beans and redraws; the listener is not told. With an empty or null list,
	 * nothing is rebuilt.
	 */
	public void setDataSelected(boolean isSelect){
		List<ShopCartResultBean.Goods> goodsList = act.goods_list;
		if(!Util.isEmpty(goodsList)){
			for(int i =0;i<goodsList.size();i++){
				ShopCartResultBean.Goods goods = goodsList.get(i);
				if(isSelect){
					goods.is_check = "1";
				}else{
					goods.is_check = "0";
				}
			}
			initData();
		}
		
	}

	public ShopcartAdapter.ShopcartOperationListerer getShopcartOperationListerer() {
		return shopcartOperationListerer;
	}

	public void setShopcartOperationListerer(
			ShopcartAdapter.ShopcartOperationListerer shopcartOperationListerer) {
		this.shopcartOperationListerer = shopcartOperationListerer;
	}
	
	/**
	 * Builds a single ShopCartJsonGoods from the bean's ids and count and serialises a one-element
	 * list with Gson, so the payload is a JSON array; isSelect, not the bean's own flag, sets
	 * is_check.
	 */
	private String constructGoodsJson(ShopCartResultBean.Goods temp,boolean isSelect){
		List<ShopCartJsonGoods> jsonGoodses = new ArrayList<ShopCartJsonGoods>();
		ShopCartJsonGoods goods = new ShopCartJsonGoods();
		goods.goods_id = temp.goods_id;
		goods.goods_number = temp.goods_number;
		goods.product_id = temp.product_id;
		goods.rec_id = temp.rec_id;
		if(isSelect){
			goods.is_check = "1";
		}else{
			goods.is_check = "0";
		}
		jsonGoodses.add(goods);
		return gson.toJson(jsonGoodses);
	}
	
	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Only stores the flag; existing rows keep their editor visibility until setAct or
	 * setDataSelected rebuilds them.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
}
