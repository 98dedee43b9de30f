/*
 * Lets the user pick one coupon from a list passed in the intent, or choose none, and returns the
 * choice. TicketAdapter tracks the selection and reports it through onSelect, which clears the
 * none checkbox, while checking that box clears the adapter's selection. Confirming returns
 * RESULT_OK with cpns_id set to the chosen coupon's id or to an empty string.
 */
package com.brinovan.app.youkas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brinovan.app.R;
import com.brinovan.app.adapter.TicketAdapter;
import com.brinovan.app.bean.order.Order_JieSuanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券
 */
public class SelectYhqActivity extends BaseActivity implements View.OnClickListener,TicketAdapter.OnSelectListener{

    private List<Order_JieSuanBean.Coupons> mList_Data;
    private CheckBox chooseAllNo;
    private TicketAdapter ticketAdapter;
    private ListView yhqLV;
    private TextView chooseTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_yhq);

        // Expects an ArrayList of Coupons under the yhqlist extra; any other list type would fail
        // this cast.
        mList_Data =(ArrayList<Order_JieSuanBean.Coupons>)getIntent().getSerializableExtra("yhqlist");

        ticketAdapter = new TicketAdapter(this,R.layout.item_yhq);
        ticketAdapter.setOnSelectListener(this);
        ticketAdapter.setList(mList_Data);

        ((TextView) findViewById(R.id.title)).setText("选择优惠券");
        findViewById(R.id.back).setOnClickListener(this);

        chooseAllNo = (CheckBox) findViewById(R.id.choose_all_no);
        chooseAllNo.setOnClickListener(this);

        yhqLV = (ListView) findViewById(R.id.listview);
        yhqLV.setAdapter(ticketAdapter);
        chooseTicket = (TextView) findViewById(R.id.choose_ticket);
        chooseTicket.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.choose_ticket:
                //获取选中的优惠券
                Order_JieSuanBean.Coupons coupon = ticketAdapter.getSelectCoupons();

                // An empty string, rather than a missing extra, tells the caller that no coupon
                // was chosen.
                if (coupon == null){
                    setResultIntent("");
                }else {
                    setResultIntent(coupon.getCpns_id());
                }
                break;
            case R.id.choose_all_no:
                // A CheckBox toggles before its click listener runs, so isChecked already holds
                // the new state. Checking it clears every adapter selection and redraws the list,
                // while unchecking leaves the list as it is.
                if(chooseAllNo.isChecked()){
                    chooseAllNo.setChecked(true);
                    ticketAdapter.resetSelectStatus();
                    ticketAdapter.notifyDataSetChanged();
                }else {
                    chooseAllNo.setChecked(false);
                }
                break;
            default:
                break;
        }

    }

    private void setResultIntent(String cpnsID){
        Intent intent = new Intent();
        intent.putExtra("cpns_id",cpnsID);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSelect(boolean hasSelect) {
        // Only a selection is handled; when the adapter reports none, the checkbox keeps its
        // current state.
        if(hasSelect){//选择了优惠券
            chooseAllNo.setChecked(false);
        }
    }
}
