/*
 * Shows product specs as buttons in a RecyclerView and reports taps to an
 * OnRecycleViewItemClickListener with the tapped button and its position. The position travels
 * through the button's tag: onBindViewHolder stores it, and the click handler made in
 * onCreateViewHolder reads it back. When there is exactly one spec, it is given the theme
 * background and reported as clicked automatically on bind.
 */
package com.brinovan.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brinovan.app.R;
import com.brinovan.app.bean.goodsdetail.ProductSpecBean;

import java.util.List;

public class SpecAdapter extends RecyclerView.Adapter<SpecAdapter.SpecViewHolder> {

    private List<ProductSpecBean.DataEntity> dataList;
    private Context mContext;
    private OnRecycleViewItemClickListener mListener;

    public SpecAdapter(List<ProductSpecBean.DataEntity> dataList,Context mContext,OnRecycleViewItemClickListener listener){
        this.dataList=dataList;
        this.mContext=mContext;
        this.mListener=listener;
    }

    @Override
    public SpecViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated without a parent, so layout params from the item's root are not
        // applied against the RecyclerView.
        View root=View.inflate(mContext, R.layout.item_spec_lable,null);
        SpecViewHolder specViewHolder=new SpecViewHolder(root);
        final Button button=(Button)root.findViewById(R.id.item_spec_label_tv_size);
        // With a single spec, the button gets the highlighted background as soon as it is created,
        // since there is nothing to choose between.
        if (dataList.size()==1){
            button.setBackgroundResource(R.drawable.btn_background_themecolor);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener!=null){
                    // The tag holds the position set by the most recent bind, so the click reports
                    // the spec currently shown even when the holder is reused.
                    mListener.OnItemClick(button,(Integer) button.getTag());
                }
            }
        });
        return specViewHolder;
    }

    @Override
    public void onBindViewHolder(SpecViewHolder specViewHolder, int i) {
        specViewHolder.bt_spec.setText(dataList.get(i).getName());
        specViewHolder.bt_spec.setTag(i);
        // Each bind of the sole spec calls the listener as if it were tapped, so every rebind
        // selects it again. The button is marked selected only when a listener is present.
        if (dataList.size()==1){
            if (mListener!=null){
                mListener.OnItemClick(specViewHolder.bt_spec,(Integer)specViewHolder.bt_spec.getTag());
                specViewHolder.bt_spec.setSelected(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    public class SpecViewHolder extends RecyclerView.ViewHolder{
        private Button bt_spec;
        public SpecViewHolder(View itemView) {
            super(itemView);
            bt_spec=(Button)itemView.findViewById(R.id.item_spec_label_tv_size);
        }
    }
}
