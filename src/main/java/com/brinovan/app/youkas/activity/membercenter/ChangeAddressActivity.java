/*
 * Lets the user edit the delivery address of one order. onCreate reads the order id and requests
 * the current address. The response is kept in addressChangeBean, which every later step reads and
 * changes: the city picker result and the saved-address popup overwrite its fields, setViewData
 * redraws the form from it, and save copies the typed phone and detail text into it before sending
 * it back. The popup and its adapter are built on first show and built again after closePop. The
 * chosen row index lives on the activity, so it survives that rebuild.
 */
package com.brinovan.app.youkas.activity.membercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brinovan.app.R;
import com.brinovan.app.UI.ClearEdittext;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.bean.AddressChangeBean;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.citychoose.City;
import com.brinovan.app.citychoose.CitySelect1Activity;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.BaseActivity;

public class ChangeAddressActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name, tv_choose_city;
    private ClearEdittext cet_phone;
    private EditText et_detail;
    /**
     * The order whose address is edited; it is read from the "orderId" extra and passed unchanged
     * to both the load and the save request.
     */
    private String orderId;
    /**
     * The activity window's attributes, captured in initPop and reused to dim the window to half
     * alpha while the popup shows and to restore full alpha on dismiss.
     */
    private WindowManager.LayoutParams mWindowAttr;
    private PopupWindow mPop;
    private View selectAddressView;
    /**
     * Null until the load request succeeds; the save, city-picker and popup-confirm handlers check
     * it first, so taps before the load finishes do nothing.
     */
    private AddressChangeBean addressChangeBean;
    /**
     * Index into the saved-address list of the row marked as chosen. It starts at 0, so confirming
     * without tapping a row picks the first entry, and because it sits on the activity a rebuilt
     * popup still marks the last choice.
     */
    private int currentCheckPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);
        orderId = getIntent().getStringExtra("orderId");

        tv_name = (TextView) findViewById(R.id.edit_tv_name);
        findViewById(R.id.select_address).setOnClickListener(this);
        findViewById(R.id.base_ib_back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        ((TextView) findViewById(R.id.base_tv_title)).setText("修改地址");
        tv_choose_city = (TextView) findViewById(R.id.edit_tv_select_city);
        tv_choose_city.setOnClickListener(this);
        cet_phone = (ClearEdittext) findViewById(R.id.edit_add_cet_phone);
        et_detail = (EditText) findViewById(R.id.edit_add_cet_detailadd);
        // The load runs once per creation; the form stays empty until its response arrives.
        requestChangeAddress();
    }

    private void setViewData() {
        // Fills the form from the bean; it is called after the load and after a saved address is
        // confirmed. Province, city and area are joined with single spaces, so parts "A", "B" and
        // "C" show as "A B C".
        tv_name.setText(addressChangeBean.getData().getConsignee());

        tv_choose_city.setTextColor(getResources().getColor(R.color.table_bar_background));
        tv_choose_city.setText(addressChangeBean.getData().getProvince() +
                " " + addressChangeBean.getData().getCity() + " " +
                addressChangeBean.getData().getArea());
        et_detail.setText(addressChangeBean.getData().getAddress());
        cet_phone.setViewText(addressChangeBean.getData().getMobile());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not request code 256; a result code of 8 is taken as a
        // picked city. The picker is only launched once the bean and its data exist, so the writes
        // below have a target. Here the three parts are concatenated without separators.
        if (resultCode == 8) {
            City city = data.getParcelableExtra("city");
            tv_choose_city.setTextColor(getResources().getColor(R.color.table_bar_background));
            tv_choose_city.setText(city.getProvince() + city.getCity() + city.getDistrict());
            addressChangeBean.getData().setProvince(city.getProvince());
            addressChangeBean.getData().setCity(city.getCity());
            addressChangeBean.getData().setArea(city.getDistrict());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_ib_back:
                finish();
                break;
            case R.id.save:
                requestChangeAddressDo();
                break;
            case R.id.edit_tv_select_city:
                // No address has been loaded yet, so there is nothing to hand to the picker.
                if (addressChangeBean == null || addressChangeBean.getData() == null) {
                    break;
                }
                Intent intent = new Intent(ChangeAddressActivity.this, CitySelect1Activity.class);
                // Passes the current province, city and area to the picker as the "city" extra.
                City city = new City();
                city.setCity(addressChangeBean.getData().getCity());
                city.setProvince(addressChangeBean.getData().getProvince());
                city.setDistrict(addressChangeBean.getData().getArea());

                intent.putExtra("city", city);
                startActivityForResult(intent, 256);
                break;
            case R.id.select_address:
                showPop();
                break;
            default:
                break;
        }
    }

    private void requestChangeAddress() {
        // Shows the loading dialog; both the success and the error listener dismiss it.
        loading();
        HttpUtils.address_change(this, orderId, new Response.Listener<AddressChangeBean>() {
            @Override
            public void onResponse(AddressChangeBean response) {
                destroyDialog();
                // A result of 1 means success. The bean is stored before setViewData runs because
                // setViewData reads the field. Any other result shows the server's info text and
                // leaves the field as it was.
                if (response.getResult() == 1) {
                    addressChangeBean = response;
                    setViewData();
                } else {
                    ToastUtil.showText(getBaseContext(), response.getInfo());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request only the dialog is closed, and the form keeps whatever it
                // showed before.
                destroyDialog();
            }
        });
    }

    private void request() {
        String url = "https://kyfw.12306.cn/otn/regist/init";
        StringRequest req = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("wang", "https test response is " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("wang", "https test response is " + error);
                    }
                }
        );
        BrinovanApplication.mRequestQueue.add(req);
    }

    /**
     * Saves the edited address. Province, city, area and consignee are already in the bean from
     * the load, the city picker or the popup, so only the phone and detail text are copied in
     * before the request. On result 1 the screen closes; otherwise the server's info text is shown
     * and the user can try again.
     */
    private void requestChangeAddressDo() {
        // Nothing was loaded, so there is no bean to send.
        if (addressChangeBean == null || addressChangeBean.getData() == null) {
            return;
        }
        loading();
        addressChangeBean.getData().setMobile(cet_phone.getViewText());
        addressChangeBean.getData().setAddress(et_detail.getText().toString());
        HttpUtils.address_changeDo(this, addressChangeBean, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                destroyDialog();
                if (response.getResult() == 1) {
                    finish();
                } else {
                    ToastUtil.showText(getBaseContext(), response.getInfo());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
            }
        });
    }

    /**
     * Creates the bottom popup as a full-width, content-height window that takes focus and closes
     * on an outside touch.
     */
    private void initPop() {

        mWindowAttr = getWindow().getAttributes();
        mPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setAnimationStyle(R.style.popwin_anim_style);
        mPop.setOutsideTouchable(true);
        mPop.setFocusable(true);
        // Every dismissal, whether by an outside touch or through closePop, returns the dimmed
        // window to full opacity.
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mWindowAttr.alpha = 1.0f;
                getWindow().setAttributes(mWindowAttr);
            }
        });
    }

    /**
     * Inflates the popup content and wires the list to a new adapter. The confirm listener
     * captures that same adapter, so it reads the selection the rows update.
     */
    private void initPopViews() {
        selectAddressView = View.inflate(getApplicationContext(), R.layout.select_address, null);
        AddressAdapter adapter = new AddressAdapter(this);
        selectAddressView.findViewById(R.id.address_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no loaded list there is nothing to pick, so confirm does nothing and the
                // popup stays open.
                if (addressChangeBean != null && addressChangeBean.getData() != null && !Util.isEmpty(addressChangeBean.getData().getList())) {
                    AddressChangeBean.Address address = adapter.getCheckedAddress();
                    // Closing first also resets the window alpha through the dismiss listener.
                    // Example: with three saved addresses and the second row tapped,
                    // currentCheckPosition is 1 and list entry 1 is copied into the six fields
                    // below.
                    closePop();

                    addressChangeBean.getData().setProvince(address.getProvince());
                    addressChangeBean.getData().setCity(address.getCity());
                    addressChangeBean.getData().setArea(address.getArea());
                    addressChangeBean.getData().setConsignee(address.getConsignee());
                    addressChangeBean.getData().setAddress(address.getAddress());
                    addressChangeBean.getData().setMobile(address.getMobile());

                    setViewData();
                }
            }
        });
        ListView listView = (ListView) selectAddressView.findViewById(R.id.address_list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Clearing mPop after dismissing makes the next showPop build a new popup and adapter. A popup
     * closed by an outside touch keeps mPop and is shown again as it is.
     */
    private void closePop() {
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
            mPop = null;
        }
    }

    private void showPop() {
        // initPop has to run before the alpha change below, because it is what sets mWindowAttr.
        if (mPop == null) {
            initPop();
            initPopViews();
        }
        mPop.setContentView(selectAddressView);
        // Anchors the popup at the bottom of the view with id root, with no offset.
        mPop.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        mWindowAttr.alpha = 0.5f;
        getWindow().setAttributes(mWindowAttr);
    }

    /**
     * Adapter over the loaded saved-address list. It reads the activity's bean and
     * currentCheckPosition directly and holds no copy of its own.
     */
    public class AddressAdapter extends BaseAdapter {
        private View lastCheckView;
        private Context mContext;

        public AddressAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Reports 0 when nothing is loaded or the list is empty, so the list then shows no
            // rows.
            return addressChangeBean != null && addressChangeBean.getData() != null && !Util.isEmpty(addressChangeBean.getData().getList()) ? addressChangeBean.getData().getList().size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Rows reuse recycled views through ViewHolder tags. lastCheckView remembers the row view
         * that currently shows the check mark, so a tap can clear it directly without redrawing
         * the list.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_select_address, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.phone = (TextView) view.findViewById(R.id.phone);
                holder.address = (TextView) view.findViewById(R.id.address);
                holder.check = (ImageView) view.findViewById(R.id.check);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            AddressChangeBean.Address data = addressChangeBean.getData().getList().get(position);
            holder.name.setText(data.getConsignee());
            holder.phone.setText(data.getMobile());
            holder.address.setText(data.getAll_address());
            // The check state is worked out again from currentCheckPosition on every bind, so a
            // recycled view does not keep another row's check mark.
            boolean checked = position == currentCheckPosition;
            holder.check.setVisibility(checked ? View.VISIBLE : View.GONE);
            view.setSelected(checked);
            if (checked) {
                lastCheckView = view;
            }
            // A tap records the position, checks this row and unchecks the previous row when it is
            // a different view; tapping the row that is already checked changes nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentCheckPosition = position;
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.check.setVisibility(View.VISIBLE);
                    view.setSelected(true);
                    if (lastCheckView != null && lastCheckView != view) {
                        ViewHolder lastHolder = (ViewHolder) lastCheckView.getTag();
                        lastHolder.check.setVisibility(View.GONE);
                        lastCheckView.setSelected(false);
                    }
                    lastCheckView = view;
                }
            });
            return view;
        }

        /**
         * Returns the entry at currentCheckPosition; callers must first check that the list is
         * loaded and not empty.
         */
        private AddressChangeBean.Address getCheckedAddress() {
            return addressChangeBean.getData().getList().get(currentCheckPosition);
        }

        private class ViewHolder {
            TextView name;
            TextView phone;
            TextView address;
            private ImageView check;
        }
    }
}
