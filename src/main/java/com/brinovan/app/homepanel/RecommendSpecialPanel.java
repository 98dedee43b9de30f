/*
 * Adds a featured-topics list to a titled home section; tapping a topic opens its page in the web
 * view screen along with its share image and title. The list and adapter are built in
 * initContentView during the base constructor, and setSpecialList later supplies the topics.
 */
package com.brinovan.app.homepanel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brinovan.app.R;
import com.brinovan.app.UI.MyListView;
import com.brinovan.app.bean.main.HomeBean;
import com.brinovan.app.homeadapter.RecommendSpecialAdapter;
import com.brinovan.app.utils.DensityUtil;
import com.brinovan.app.youkas.activity.WebViewActivity;

import java.util.List;

//推荐专题精选
public class RecommendSpecialPanel extends BaseHomePanel {
    private MyListView listView;
    private RecommendSpecialAdapter adapter;
    private List<HomeBean.Data.Activity> specialList;

    public RecommendSpecialPanel(Context context) {
        super(context);
    }

    @Override
    public void initContentView() {
        setTitle("专题精选");
        setTitleDesc("特惠活动 不容错过");
        View listParent = View.inflate(context,R.layout.panel_list_container,contentContainer);
        listView = (MyListView) listParent.findViewById(R.id.listview);
        listView.setDivider(new ColorDrawable(0));
        // Transparent 7 dp dividers, the same spacing as the recommended brand list.
        listView.setDividerHeight(DensityUtil.dip2px(context,7));
        adapter= new RecommendSpecialAdapter(context,R.layout.item_home_ztjx);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HomeBean.Data.Activity act = (HomeBean.Data.Activity) adapter.getItem(position);
                // A topic without a URL ignores the tap; the extras use the same keys as the home
                // banner's type 3 ads.
                if(!TextUtils.isEmpty(act.url)){
                    Intent intent = new Intent(context,WebViewActivity.class);
                    intent.putExtra("key_share_image_url",act.share_img);
                    intent.putExtra("key_share_title",act.share_title);
                    intent.putExtra("url",act.url);
                    context.startActivity(intent);
                }
            }
        });
    }

    public List<HomeBean.Data.Activity> getSpecialList() {
        return specialList;
    }

    public void setSpecialList(List<HomeBean.Data.Activity> specialList) {
        this.specialList = specialList;
        adapter.setList(specialList);
    }
}
