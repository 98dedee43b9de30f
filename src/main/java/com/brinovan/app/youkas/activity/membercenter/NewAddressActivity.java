/*
 * A form for a new or existing shipping address: a "bundle" extra holding a serialized Address
 * opens it in edit mode, otherwise it starts from an empty Address. The region comes from
 * CitySelect1Activity through result code 8 and is stored on mAddress. Saving checks the fields,
 * copies them into mAddress with the consignee set from the "name" extra, and sends an add or edit
 * request. On success it either starts OrderCreateActivity with the saved address, when opened
 * from order creation, or returns 0x111 so the address list reloads.
 */
package com.brinovan.app.youkas.activity.membercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.ClearEdittext;
import com.brinovan.app.bean.AddressAddBean;
import com.brinovan.app.bean.Address_ListBean.Address;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.citychoose.City;
import com.brinovan.app.citychoose.CitySelect1Activity;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.MyUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.MeBaseActivity;
import com.brinovan.app.youkas.activity.OrderCreateActivity;

/**
 * 新增地址
 */
public class NewAddressActivity extends MeBaseActivity implements OnClickListener {
    /**
     * True for a new address and false for an edit. It decides whether Address_OP sends
     * Address_Add or Address_Edit.
     */
    private boolean IS_ADD = false;
    /**
     * Holds the address being built. In edit mode it keeps the server id from the bundle, which
     * Address_Edit needs.
     */
    private Address mAddress;
    private EditText et_detail;
    private boolean isInfoRight = true;
    private ClearEdittext cet_phone;
    private TextView tv_choose_city;
    /**
     * The consignee name from the caller's "name" extra. It is shown on the form and always saved
     * as the consignee.
     */
    private String NAME;
    private TextView tv_name;
    private boolean fromOrderCreate;

    @Override
    protected View initContentView() {
        Bundle bundle = getIntent().getBundleExtra("bundle");

        View mRootView = View.inflate(this, R.layout.layout_edit_address, null);
        tv_name = (TextView) mRootView.findViewById(R.id.edit_tv_name);
        mRootView.findViewById(R.id.edit_add_bt_save).setOnClickListener(this);
        tv_choose_city = (TextView) mRootView.findViewById(R.id.edit_tv_select_city);
        tv_choose_city.setOnClickListener(this);
        cet_phone = (ClearEdittext) mRootView.findViewById(R.id.edit_add_cet_phone);
        et_detail = (EditText) mRootView.findViewById(R.id.edit_add_cet_detailadd);
        NAME = getIntent().getStringExtra("name");
        fromOrderCreate = getIntent().getBooleanExtra(ManageAddressActivity.KEY_FROM_ORDER_CREATE, false);

        // A missing bundle means add mode, where the region text shows a prompt until a region is
        // picked.
        if (bundle != null) {
            setTitle("编辑收货地址");
            IS_ADD = false;
            mAddress = (Address) bundle.getSerializable(Constant.ADDRESS_DATA);
            setViewData();
        } else {
            setTitle("新增收货地址");
            IS_ADD = true;
            mAddress = new Address();
            tv_name.setText(NAME);
            tv_choose_city.setText("点击请选择地址");
        }
        return mRootView;
    }

    /**
     * The name shown comes from the "name" extra rather than the address's stored consignee.
     */
    private void setViewData() {
        tv_name.setText(NAME);
        // Uses the same colour as after a region is picked, which sets it apart from the add-mode
        // prompt.
        tv_choose_city.setTextColor(getResources().getColor(R.color.table_bar_background));
        tv_choose_city.setText(mAddress.getProvince() + " " + mAddress.getCity() + " " + mAddress.getCounty());
        et_detail.setText(mAddress.getAddress());
        cet_phone.setViewText(mAddress.getMobile());
    }


    private boolean checkInfoRight() {
        if (!utilInstance.isMobileNO(cet_phone.getViewText())) {
            isInfoRight = false;
        }
        if (TextUtils.isEmpty(et_detail.getText())) {
            isInfoRight = false;
        }
        return isInfoRight;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 8 from the region picker is handled, and its data must carry a "city"
        // parcelable.
        if (resultCode == 8) {
            City city = data.getParcelableExtra("city");
            tv_choose_city.setTextColor(getResources().getColor(R.color.table_bar_background));
            tv_choose_city.setText(city.getProvince() + city.getCity() + city.getDistrict());
            mAddress.setProvince(city.getProvince());
            mAddress.setCity(city.getCity());
            mAddress.setCounty(city.getDistrict());
            // The final label joins the three parts with spaces, for example province, city and
            // district as "P C D".
            tv_choose_city.setText(mAddress.getProvince() + " "
                    + mAddress.getCity() + " " + mAddress.getCounty());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_tv_select_city:
                Intent intent = new Intent(this, CitySelect1Activity.class);
                // Sends the current region so the picker gets it. The picker's answer comes back
                // through result code 8 in onActivityResult.
                City city = new City();
                city.setCity(mAddress.getCity());
                city.setProvince(mAddress.getProvince());
                city.setProvince(mAddress.getProvince());
                city.setDistrict(mAddress.getCounty());
                intent.putExtra("city", city);

                startActivityForResult(intent, 0x100);
                break;
            case R.id.edit_add_bt_save:
                Address_OP();
                break;
            default:
                break;
        }
    }

    // 添加地址、编辑地址的网络请求
    private void Address_OP() {
        // Checks run in this order and stop at the first failure with its own toast: empty phone,
        // phone format, empty detail, no region chosen.
        String mobile = cet_phone.getViewText().toString().trim();
        if (StringUtil.isEmpty(mobile)) {
            ToastUtil.showText(this, "手机号不能为空！");
            return;
        }
        boolean mobileNO = MyUtils.getInstance().isMobileNO(mobile);
        if (!mobileNO) {
            ToastUtil.showText(this, "手机号格式不正确！");
            return;
        }
        String address = et_detail.getText().toString().trim();
        if (StringUtil.isEmpty(address)) {
            ToastUtil.showText(this, "详细地址不能为空！");
            return;
        }
        // Only the province is checked, since all three region parts are set together when a
        // region is picked.
        if (StringUtil.isEmpty(mAddress.getProvince())) {
            ToastUtil.showText(this, "省市地区不能为空！");
            return;
        }
        // The fields are written to mAddress only after every check passes, so a failed check
        // leaves it unchanged.
        mAddress.setMobile(mobile);
        mAddress.setAddress(address);
        mAddress.setConsignee(NAME);
        loading();
        if (IS_ADD) {
            HttpUtils.Address_Add(this, mAddress.getProvince(), mAddress.getCity(), mAddress.getCounty(),
                    mAddress.getAddress(), mAddress.getMobile(), mAddress.getConsignee(),
                    new Response.Listener<AddressAddBean>() {

                        @Override
                        public void onResponse(AddressAddBean response) {
                            destroyDialog();
                            if (response.getResult() == 1) {
                                // The server returns the new id. Storing it on mAddress gives
                                // OrderCreateActivity an address that has an id.
                                String addressId = response.data.address_id;
                                Log.i(TAG, "onResponse: addressId=" + addressId);
                                if (fromOrderCreate) {
                                    Intent intent = new Intent(NewAddressActivity.this, OrderCreateActivity.class);
                                    Bundle bundle = new Bundle();

                                    mAddress.setAddress_id(addressId);

                                    Address item = mAddress;
                                    bundle.putSerializable(Constant.ADDRESS_DATA, item);
                                    intent.putExtra(Constant.ADDRESS_DATA, bundle);
                                    startActivity(intent);
                                } else {
                                    // 0x111 is the result code that makes ManageAddressActivity
                                    // reload its list.
                                    setResult(0x111);
                                    finish();
                                }
                            } else {
                                // A result other than 1 shows the server's info message, and the
                                // form stays open so the user can retry.
                                ToastUtil.showText(getBaseContext(), response.getInfo());
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            destroyDialog();
                            if (error instanceof ParseError) {
                                ToastUtil.showText(NewAddressActivity.this, ((ParseError) error).errorInfo);
                            } else {
                                ToastUtil.showText(NewAddressActivity.this, "网络连接失败，请稍后重试！");
                            }
                        }
                    });
        } else {
            // Edit mode sends the id that came with the bundle, along with the validated fields.
            HttpUtils.Address_Edit(this, mAddress.getAddress_id(),
                    mAddress.getProvince(), mAddress.getCity(), mAddress.getCounty(),
                    mAddress.getAddress(), mAddress.getMobile(), mAddress.getConsignee(),
                    new Response.Listener<BaseBean>() {


                        @Override
                        public void onResponse(BaseBean response) {
                            destroyDialog();
                            Log.e(TAG, response.toString());
                            if (response.getResult() == 1) {
                                if (fromOrderCreate) {
                                    Intent intent = new Intent(NewAddressActivity.this, OrderCreateActivity.class);
                                    Bundle bundle = new Bundle();

                                    // This address already has its server id from the bundle, so
                                    // unlike the add path no id is set here.
                                    Address item = mAddress;
                                    bundle.putSerializable(Constant.ADDRESS_DATA, item);
                                    intent.putExtra(Constant.ADDRESS_DATA, bundle);
                                    startActivity(intent);
                                } else {
                                    setResult(0x111);
                                    finish();
                                }
                            } else {
                                ToastUtil.showText(getBaseContext(), response.getInfo());
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            destroyDialog();
                            if (error instanceof ParseError) {
                                ToastUtil.showText(NewAddressActivity.this, ((ParseError) error).errorInfo);
                            } else {
                                ToastUtil.showText(NewAddressActivity.this, "网络连接失败，请稍后重试！");
                            }

                        }
                    });
        }
    }
}
