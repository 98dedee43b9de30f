/*
 * Shows hot categories in a grid and opens the goods list for the tapped category. setHotCatList
 * stores the list and passes the same list to the adapter. The click handler reads the stored list
 * at the tapped position, so the grid and the handler work from one list.
 */
package com.brinovan.app.homepanel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.MyGridView;
import com.brinovan.app.bean.HotBean;
import com.brinovan.app.homeadapter.HotCatAdapter;
import com.brinovan.app.youkas.activity.SearchGoodListActivity;

import java.util.List;

//热门推荐的分类
public class HotCatgoryPanel extends LinearLayout {
    private HotCatAdapter adapter;
    private Context context;
    private MyGridView gridView;
    private List<HotBean.Data.SonList> hotCatList;

    public HotCatgoryPanel(Context context) {
        super(context);
        initView(context);
    }

    public HotCatgoryPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HotCatgoryPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        View view =View.inflate(context,R.layout.panel_hot_cat,this);
        gridView = (MyGridView)view.findViewById(R.id.gridview);
        adapter = new HotCatAdapter(context,R.layout.item_hot_cat);
        gridView.setAdapter(adapter);
        // The category id is sent as the keyword with searchType 4, the same search type the home
        // banner uses for its type 5 category ads.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads hotCatList when the tap happens, indexed by the grid position.
                HotBean.Data.SonList cat = hotCatList.get(position);
                Intent intent = new Intent(context,SearchGoodListActivity.class);
                intent.putExtra(Constant.CATE_NAME,cat.cat_name);
                intent.putExtra("keyword",cat.cat_id);
                intent.putExtra("searchType",4);
                context.startActivity(intent);
            }
        });
        setOrientation(LinearLayout.VERTICAL);
    }

    public List<HotBean.Data.SonList> getHotCatList() {
        return hotCatList;
    }

    public void setHotCatList(List<HotBean.Data.SonList> hotCatList) {
        this.hotCatList = hotCatList;
        adapter.setList(hotCatList);
    }
}
