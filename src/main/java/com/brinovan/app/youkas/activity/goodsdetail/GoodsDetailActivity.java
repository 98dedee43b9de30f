/*
 * Loads one product by the id from the intent and fills the page: gallery, price, origin, tax,
 * brand, description, related goods and spec chips. requestDetail leads to showDetail, which ends
 * with showSpec. showSpec either checks stock at once (no specs) or waits for a chip tap that sets
 * product_id and then checks stock for that product. The favourite, cart and buy-now buttons first
 * pass through isLogin. Buy-now adds one unit to the cart, then calls checkout with the returned
 * rec_id before opening the order page.
 */
package com.brinovan.app.youkas.activity.goodsdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.adapter.OnRecycleViewItemClickListener;
import com.brinovan.app.adapter.SpecAdapter;
import com.brinovan.app.bean.BrandCollect;
import com.brinovan.app.bean.cart.Cart_AddBean;
import com.brinovan.app.bean.cart.Cart_GoodsBean;
import com.brinovan.app.bean.goodsdetail.NewGoodsDetailBean;
import com.brinovan.app.bean.goodsdetail.ProductSpecBean;
import com.brinovan.app.bean.order.Order_JieSuanBean;
import com.brinovan.app.homeadapter.LinkGoodsRecycleAdapter;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.quickrecycleadapter.BaseRecyclerAdapter;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.BaseActivity;
import com.brinovan.app.youkas.activity.BrandDetailActivity;
import com.brinovan.app.youkas.activity.CommentActivity;
import com.brinovan.app.youkas.activity.LoginActivity;
import com.brinovan.app.youkas.activity.OrderCreateActivity;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情：图片、价格、规格、库存、评价、品牌、相关商品，加入购物车、立即购买和收藏。
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the intent. Every request on this page is keyed by it, even before the details
     * arrive.
     */
    private String goods_id;
    /**
     * Null until the detail reply succeeds, which is why the comment and brand taps check it.
     */
    private NewGoodsDetailBean.DataBean.GoodsBean goods;
    /**
     * Empty when the product has no specs, which lets addCart skip the spec check.
     */
    private List<ProductSpecBean.DataEntity> specList = new ArrayList<>();
    //选中的规格(货品)id，没有规格时为空
    private String product_id = "";
    private RecyclerView specRecycleView;
    private TextView collectTv, stockTv, addCartTv, buyNowTv;
    //请求失败：关闭加载框并提示
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            destroyDialog();
            // Only a ParseError gets a toast. Other failures just close the loading dialog.
            if (error instanceof ParseError) {
                ToastUtil.showText(GoodsDetailActivity.this, ((ParseError) error).errorInfo);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        goods_id = getIntent().getStringExtra(Constant.GOODS_ID);
        findViewById(R.id.back).setOnClickListener(this);
        collectTv = (TextView) findViewById(R.id.goods_collect);
        stockTv = (TextView) findViewById(R.id.goods_stock);
        addCartTv = (TextView) findViewById(R.id.goods_add_cart);
        buyNowTv = (TextView) findViewById(R.id.goods_buy_now);
        specRecycleView = (RecyclerView) findViewById(R.id.goods_spec_list);
        // Spec chips are laid out in a single horizontal row.
        specRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        collectTv.setOnClickListener(this);
        addCartTv.setOnClickListener(this);
        buyNowTv.setOnClickListener(this);
        findViewById(R.id.goods_comment).setOnClickListener(this);
        findViewById(R.id.goods_brand).setOnClickListener(this);
        requestDetail();
    }

    private void requestDetail() {
        // Both the success listener and errorListener close this loading dialog.
        loading();
        HttpUtils.goods_detail(this, goods_id, new Response.Listener<NewGoodsDetailBean>() {
            @Override
            public void onResponse(NewGoodsDetailBean response) {
                destroyDialog();
                // A result other than 1 leaves the page unfilled and shows no message.
                if (response.result == 1) {
                    showDetail(response.data);
                }
            }
        }, errorListener);
    }

    private void showDetail(NewGoodsDetailBean.DataBean data) {
        goods = data.goods;
        showGallery(data.gallery);
        ((TextView) findViewById(R.id.goods_name)).setText(goods.goods_name);
        ((TextView) findViewById(R.id.goods_brief)).setText(goods.goods_brief);
        // The promotion price is shown only when is_promote is "1". For example, "0" or null shows
        // shop_price.
        String price = "1".equals(goods.is_promote) ? goods.promote_price : goods.shop_price;
        ((TextView) findViewById(R.id.goods_price)).setText("¥" + price);
        ((TextView) findViewById(R.id.goods_market_price)).setText("¥" + goods.market_price);
        BrinovanApplication.imageLoader.displayImage(goods.country_img, (ImageView) findViewById(R.id.goods_country_img), BrinovanApplication.options);
        ((TextView) findViewById(R.id.goods_country)).setText(goods.cn_name);
        ((TextView) findViewById(R.id.goods_tax)).setText(goods.show_tax_desc);
        ((TextView) findViewById(R.id.goods_ship)).setText(goods.show_free_ship);
        ((TextView) findViewById(R.id.goods_comment)).setText("商品评价(" + goods.comment_count + ")  好评率" + goods.comment_high_percent + "%");
        BrinovanApplication.imageLoader.displayImage(goods.brand_logo, (ImageView) findViewById(R.id.goods_brand_logo), BrinovanApplication.options);
        ((TextView) findViewById(R.id.goods_brand_name)).setText(goods.brand_name);
        ((TextView) findViewById(R.id.goods_brand_num)).setText("共" + goods.brand_num + "件商品");
        // The HTML description is rendered only when it is non-empty; otherwise the layout's
        // default text stays.
        if (!TextUtils.isEmpty(goods.goods_desc)) {
            ((TextView) findViewById(R.id.goods_desc)).setText(Html.fromHtml(goods.goods_desc));
        }
        collectTv.setText("1".equals(goods.is_collect) ? "已收藏" : "收藏");
        // 不可售(下架或无库存)时不能加入购物车和购买
        addCartTv.setEnabled(data.can_sale == 1);
        buyNowTv.setEnabled(data.can_sale == 1);
        // showSpec is called last and may start the first stock request.
        showLinkGoods(goods.link_goods);
        showSpec(data.goods_spec);
    }

    private void showGallery(List<NewGoodsDetailBean.DataBean.GalleryBean> gallery) {
        // A null gallery becomes an empty list, so the pager shows zero pages.
        final List<NewGoodsDetailBean.DataBean.GalleryBean> pics = gallery == null ? new ArrayList<NewGoodsDetailBean.DataBean.GalleryBean>() : gallery;
        ViewPager pager = (ViewPager) findViewById(R.id.goods_pic_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page is its ImageView itself, so identity matches the object returned by
                // instantiateItem.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(GoodsDetailActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Pages load thumb_url, while a tap passes every picture's full img_url to the
                // viewer.
                BrinovanApplication.imageLoader.displayImage(pics.get(position).thumb_url, iv, BrinovanApplication.options);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urls = new ArrayList<>();
                        for (NewGoodsDetailBean.DataBean.GalleryBean pic : pics) {
                            urls.add(pic.img_url);
                        }
                        Intent intent = new Intent(GoodsDetailActivity.this, GoodsPicViewPagerActivity.class);
                        intent.putStringArrayListExtra(Constant.GOODSPIC_URLS, urls);
                        startActivity(intent);
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem added.
                container.removeView((View) object);
            }
        });
    }

    private void showLinkGoods(List<NewGoodsDetailBean.DataBean.GoodsBean.LinkGoods> linkGoods) {
        // With no related goods, the list is left without an adapter.
        if (linkGoods == null) {
            return;
        }
        RecyclerView linkRecycleView = (RecyclerView) findViewById(R.id.goods_link_list);
        linkRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final LinkGoodsRecycleAdapter adapter = new LinkGoodsRecycleAdapter(this, linkGoods, R.layout.item_link_goods);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Opens a new instance of this screen for the tapped related product, on top of
                // the current one.
                Intent intent = new Intent(GoodsDetailActivity.this, GoodsDetailActivity.class);
                intent.putExtra(Constant.GOODS_ID, adapter.getList().get(position).goods_id);
                startActivity(intent);
            }
        });
        linkRecycleView.setAdapter(adapter);
    }

    /**
     * goods_spec 的第一组 {spe_type, data:[{name, value}]} 即一个 ProductSpecBean，value 为货品id。
     */
    private void showSpec(List<?> goodsSpec) {
        // With no specs, product_id stays empty and stock is queried for the plain product right
        // away.
        if (goodsSpec == null || goodsSpec.isEmpty()) {
            checkStock();
            return;
        }
        Gson gson = new Gson();
        // goods_spec elements are untyped, so the first one is serialised back to JSON and
        // re-parsed as ProductSpecBean. Any later groups are ignored.
        ProductSpecBean specBean = gson.fromJson(gson.toJson(goodsSpec.get(0)), ProductSpecBean.class);
        specList = specBean.data;
        specRecycleView.setAdapter(new SpecAdapter(specList, this, new OnRecycleViewItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // getChildCount covers only the child views currently laid out, so the selected
                // state is cleared on those chips before the tapped one is marked.
                for (int i = 0; i < specRecycleView.getChildCount(); i++) {
                    specRecycleView.getChildAt(i).findViewById(R.id.item_spec_label_tv_size).setSelected(false);
                }
                view.setSelected(true);
                // The chip's value is the product id used by cartGoods, and so by both the stock
                // check and add-to-cart.
                product_id = specList.get(position).value;
                checkStock();
            }
        }));
    }

    private Cart_GoodsBean cartGoods() {
        // Builds a fresh one-unit line from goods_id and the current product_id, so it always
        // reflects the latest chip tap.
        Cart_GoodsBean good = new Cart_GoodsBean();
        good.goods_id = goods_id;
        good.product_id = product_id;
        good.goods_number = "1";
        return good;
    }

    /**
     * 查询当前商品(规格)的库存
     */
    private void checkStock() {
        // The text is cleared first, so a failed or malformed reply leaves it blank rather than
        // showing the previous count.
        stockTv.setText("");
        HttpUtils.getStocks(this, cartGoods().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects an int data.goods_store; any parsing failure is only printed.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    stockTv.setText("库存" + data.getInt("goods_store") + "件");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, which leaves the stock text blank.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.goods_comment:
                // Does nothing until the details have loaded. It passes both comment counts on to
                // CommentActivity.
                if (goods != null) {
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra(Constant.GOODS_ID, goods_id);
                    intent.putExtra("comment_count", goods.comment_count);
                    intent.putExtra("img_comment_count", goods.img_comment_count);
                    startActivity(intent);
                }
                break;
            case R.id.goods_brand:
                // Requires a non-empty brand_id, which is sent under the keyword extra.
                if (goods != null && !TextUtils.isEmpty(goods.brand_id)) {
                    Intent intent = new Intent(this, BrandDetailActivity.class);
                    intent.putExtra(Constant.CATE_NAME, goods.brand_name);
                    intent.putExtra("keyword", goods.brand_id);
                    startActivity(intent);
                }
                break;
            case R.id.goods_collect:
                // When isLogin returns false it has already opened the login screen, so the tap
                // does nothing else.
                if (isLogin()) {
                    requestCollect();
                }
                break;
            case R.id.goods_add_cart:
                if (isLogin()) {
                    addCart(false);
                }
                break;
            case R.id.goods_buy_now:
                if (isLogin()) {
                    addCart(true);
                }
                break;
        }
    }

    /**
     * 未登录时打开登录页
     */
    private boolean isLogin() {
        // The login flag defaults to false when it has never been stored.
        if (!SharedPreferanceUtils.getBoolean(this, Constant.IS_LOGIN, false)) {
            startActivity(new Intent(this, LoginActivity.class));
            return false;
        }
        return true;
    }

    private void requestCollect() {
        loading();
        HttpUtils.goods_collect(this, goods_id, new Response.Listener<BrandCollect>() {
            @Override
            public void onResponse(BrandCollect bean) {
                destroyDialog();
                if (bean.result == 1) {
                    // The reply type "1" means added and "2" means removed; any other value leaves
                    // the label unchanged.
                    if ("1".equals(bean.data.type)) {
                        ToastUtil.showText(GoodsDetailActivity.this, "添加收藏成功");
                        collectTv.setText("已收藏");
                    } else if ("2".equals(bean.data.type)) {
                        ToastUtil.showText(GoodsDetailActivity.this, "取消收藏成功");
                        collectTv.setText("收藏");
                    }
                }
            }
        }, errorListener);
    }

    /**
     * 加入购物车；buyNow 时接着结算这一行并打开确认订单
     */
    private void addCart(final boolean buyNow) {
        // When specs exist, a chip must be chosen first. Products without specs go through with an
        // empty product_id.
        if (!specList.isEmpty() && TextUtils.isEmpty(product_id)) {
            ToastUtil.showText(this, "请选择规格");
            return;
        }
        loading();
        HttpUtils.Cart_Add(this, cartGoods(), new Response.Listener<Cart_AddBean>() {
            @Override
            public void onResponse(Cart_AddBean response) {
                destroyDialog();
                if (response.getResult() == 1) {
                    // Stores the new cart total and sends a broadcast so badge listeners can
                    // refresh.
                    SharedPreferanceUtils.putInt(GoodsDetailActivity.this, Constant.CART_NUM, response.data.total_number);
                    sendBroadcast(new Intent(Constant.BROADCAT_ACTION_BADGE_CHANGE));
                    if (buyNow) {
                        // Buy-now checks out only the cart row just created, identified by its
                        // rec_id.
                        requestBalance(response.data.rec_id);
                    } else {
                        ToastUtil.showText(GoodsDetailActivity.this, "加入购物车成功");
                    }
                }
            }
        }, errorListener);
    }

    private void requestBalance(final String recIds) {
        loading();
        HttpUtils.JieSuan(this, recIds, 0, "0", "", new Response.Listener<Order_JieSuanBean>() {
            @Override
            public void onResponse(Order_JieSuanBean response) {
                destroyDialog();
                if (response.getResult() == 1) {
                    Intent intent = new Intent(GoodsDetailActivity.this, OrderCreateActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole checkout response and the rec ids are passed to
                    // OrderCreateActivity under key_balance_bean and key_rec_ids.
                    bundle.putSerializable("key_balance_bean", response);
                    bundle.putString("key_rec_ids", recIds);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }, errorListener);
    }
}
