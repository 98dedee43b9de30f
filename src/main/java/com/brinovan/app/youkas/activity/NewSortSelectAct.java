/*
 * Shows a grid of product categories fetched from the server and lets the user toggle any number
 * of them, then sends the chosen category ids to the server as one comma-separated string, or an
 * empty string when the user skips. The inner adapter keeps checked state per grid position in a
 * static map, while the activity keeps the chosen category objects in click order; the grid's
 * click handler updates both together. Both buttons send the request and finish the activity right
 * away without waiting for the reply.
 */
package com.brinovan.app.youkas.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.UI.MyGridView;
import com.brinovan.app.adapter.BaseAda;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.bean.YDao_select_bean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择喜欢的商品分类界面
 */
public class NewSortSelectAct extends BaseActivity implements View.OnClickListener {
    private Button btn_succuss;
    private TextView tv_jump;
    private MyGridView new_sort_gv;
    private List<YDao_select_bean.DataBean> dataBeanList;
    private TartSelectAda tartSelectAda;
    /**
     * Holds the chosen categories in the order they were clicked, and the submitted id string
     * follows that order.
     */
    private List<YDao_select_bean.DataBean> selectedSorts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_sort_select_layout);
        initView();
        initData();
    }

    /**
     * 加载数据
     */
    private void initData() {
        HttpUtils.tart_select_category(this, new Response.Listener<YDao_select_bean>() {
            @Override
            public void onResponse(YDao_select_bean response) {
                if (response.getResult() == 1) {
                    // setGroup hands the list to the base adapter, which getItem reads from; the
                    // constructor only uses the list to reset the check map.
                    dataBeanList = response.getData();
                    tartSelectAda = new TartSelectAda(NewSortSelectAct.this, dataBeanList);
                    new_sort_gv.setAdapter(tartSelectAda);
                    tartSelectAda.setGroup(dataBeanList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showText(NewSortSelectAct.this, "网络错误，请稍后重试");
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btn_succuss = (Button) findViewById(R.id.btn_succuss);
        tv_jump = (TextView) findViewById(R.id.tv_jump);
        new_sort_gv = (MyGridView) findViewById(R.id.new_sort_gv);
        btn_succuss.setOnClickListener(this);
        tv_jump.setOnClickListener(this);
        new_sort_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YDao_select_bean.DataBean temp = (YDao_select_bean.DataBean) tartSelectAda.getItem(position);
                // The tag is the holder set in bindItemView, so its checkbox is the one drawn for
                // this cell.
                TartSelectAda.ViewHolder viewHolder = (TartSelectAda.ViewHolder) view.getTag();
                viewHolder.checkBox.toggle();
                // Storing the toggled state by position lets the next redraw keep it, because
                // bindItemView reads state only from this map.
                TartSelectAda.getCheckMaps().put(position, viewHolder.checkBox.isChecked());
                if (viewHolder.checkBox.isChecked()) {
                    selectedSorts.add(temp);
                } else {
                    // Removal matches by equals on the data bean, which removes the same object
                    // added on the earlier click.
                    selectedSorts.remove(temp);
                }
                // Rebinding is what applies the selected or normal background and text colour.
                tartSelectAda.notifyDataSetChanged();
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_succuss:
                StringBuilder ids = new StringBuilder();
                // Joins ids with commas and no leading separator; for example, selecting ids 3
                // then 7 gives "3,7".
                for (int i = 0; i < selectedSorts.size(); i++) {
                    if (i == 0) {
                        ids.append(selectedSorts.get(i).getCat_id());
                    } else {
                        ids.append(",").append(selectedSorts.get(i).getCat_id());
                    }
                }
                // Empty only when nothing is selected, in which case the user is asked to choose
                // before submitting.
                if (TextUtils.isEmpty(ids)) {
                    ToastUtil.showText(this, "请选择分类商品");
                } else {
                    // The activity finishes at once, so the response toast is shown after the
                    // screen is gone.
                    requestSelectSorts(ids.toString());
                    finish();
                }
                break;
            case R.id.tv_jump:
                // Skipping sends an empty id string instead of leaving the request unsent.
                requestSelectSorts("");
                finish();
                break;
        }
    }

    private void requestSelectSorts(String catIds) {
        HttpUtils.add_attention_category(this, catIds, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                // The server's info text is shown whatever the result code; errors are ignored.
                ToastUtil.showText(NewSortSelectAct.this, response.getInfo());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    static class TartSelectAda extends BaseAda<YDao_select_bean.DataBean> {
        /**
         * Keyed by grid position and static, so all adapter instances share it; each new adapter
         * resets positions 0 to n-1 to false.
         */
        private static Map<Integer, Boolean> isCheckedMaps = new HashMap<>(); //用于记录设置后对应的Boolean值
        private List<YDao_select_bean.DataBean> dataBeens;

        public static HashMap<Integer, Boolean> getCheckMaps() {
            // The cast holds because the field is always created as a HashMap.
            return (HashMap<Integer, Boolean>) isCheckedMaps;
        }

        public TartSelectAda(Context context, List<YDao_select_bean.DataBean> dataBeens) {
            super(context);
            this.dataBeens = dataBeens;
            initDatas();
        }

        /**
         * 初始化数据，默认所有的checkBox的值为false
         */
        private void initDatas() {
            for (int i = 0; i < dataBeens.size(); i++) {
                isCheckedMaps.put(i, false);
            }
        }

        @Override
        public View bindItemView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_new_sort_layout, null);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.new_sort_cb);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Four-character names are split into two lines of two characters, for example "ABCD"
            // becomes "AB\nCD"; other lengths stay on one line.
            if (getItem(position).getCat_name().length() == 4) {
                viewHolder.checkBox.setMaxLines(2);
                viewHolder.checkBox.setSingleLine(false);
                viewHolder.checkBox.setMaxWidth(Integer.MAX_VALUE);
                StringBuffer stringBuffer = new StringBuffer(getItem(position).getCat_name());
                String temp1 = stringBuffer.substring(0, 2);
                String temp2 = stringBuffer.substring(2, 4);
                viewHolder.checkBox.setText(temp1 + "\n" + temp2);
            } else {
                viewHolder.checkBox.setSingleLine(true);
                viewHolder.checkBox.setText(getItem(position).getCat_name());
            }
            // Unboxing here relies on initDatas having put a value for every position the grid can
            // show.
            viewHolder.checkBox.setChecked(isCheckedMaps.get(position));
            // Checked cells get the selected background with opaque white text and unchecked cells
            // get the normal background with opaque black text, written as ARGB colour values.
            if (viewHolder.checkBox.isChecked()) {
                viewHolder.checkBox.setBackgroundResource(R.drawable.new_sort_select);
                viewHolder.checkBox.setTextColor(0xffffffff);
            } else {
                viewHolder.checkBox.setBackgroundResource(R.drawable.new_sort_normal);
                viewHolder.checkBox.setTextColor(0xff000000);
            }
            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
        }
    }
}
