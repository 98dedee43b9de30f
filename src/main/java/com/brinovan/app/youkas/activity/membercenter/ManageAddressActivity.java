/*
 * Lists the user's shipping addresses from the server and lets them add, edit, delete or set a
 * default address; when the launching intent carries "type" 1 it also works as a picker that hands
 * an address back with result code 0x110. Address_list fills mAddressList and the adapter and
 * caches the user's name and ID number in shared preferences. The add, delete and set-default
 * requests each call Address_list again on success, and so does a 0x111 result from
 * NewAddressActivity. Adding needs a cached name, otherwise a dialog offers the real-name
 * certification screen. Deleting goes through a confirm dialog that reads mAddress_id_DEL, which
 * the row's delete button sets just before it shows the dialog.
 */
package com.brinovan.app.youkas.activity.membercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.CommonDialog;
import com.brinovan.app.adapter.CommonAdapter;
import com.brinovan.app.adapter.ViewHolder;
import com.brinovan.app.bean.Address_ListBean;
import com.brinovan.app.bean.Address_ListBean.Address;
import com.brinovan.app.bean.BaseBean;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.StringUtil;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.youkas.activity.MeBaseActivity;

import java.util.List;

/**
 * 地址管理
 */
public class ManageAddressActivity extends MeBaseActivity implements OnClickListener, OnItemClickListener {
    private AddressAdapter adapter;
    /**
     * Stays null until the first successful load, which is why backAddressData checks it before
     * use.
     */
    private List<Address> mAddressList;
    /**
     * One builder serves both dialogs: each create() call comes right after the builder is set up
     * for that dialog, so the message and buttons are reset in between.
     */
    private CommonDialog.Builder mBuilder;
    private CommonDialog mDialog_RealName;
    private CommonDialog mDialog_Del_Address;
    public static final String KEY_FROM_ORDER_CREATE = "key_from_order_create";
    /**
     * Passed on to NewAddressActivity, which uses it to choose between opening the order screen
     * and returning a result.
     */
    private boolean fromOrderCreate = false;

    /**
     * Set by a row's delete button and read by Address_Del once the confirm dialog's delete action
     * runs.
     */
    private String mAddress_id_DEL;
    /**
     * 1 means picker mode, where tapping a row or going back returns an address to the caller. Any
     * other value only manages addresses.
     */
    private int type = 0;

    @Override
    protected View initContentView() {
        type = getIntent().getIntExtra("type", 0);
        fromOrderCreate = getIntent().getBooleanExtra(KEY_FROM_ORDER_CREATE, false);
        // May be null, in which case no row is highlighted and getDefaultAddress only matches an
        // address whose id is also null.
        selectAddressId = getIntent().getStringExtra("addressId");

        if (type == 1) {
            setTitle("选择收货地址");
        } else {
            setTitle("管理收货地址");
        }
        View mRootView = View.inflate(this, R.layout.layout_manage_address, null);
        ListView mListView = (ListView) mRootView.findViewById(R.id.address_listview);
        adapter = new AddressAdapter(this, R.layout.item_address);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mRootView.findViewById(R.id.manage_add_bt_add).setOnClickListener(this);
        mRootView.findViewById(R.id.add_layout).setOnClickListener(this);
        mBuilder = new CommonDialog.Builder(this);
        mBuilder.setMessage("请先实名认证！");
        // The negative-button handler opens the certification screen with request code 0x100 and
        // closes the dialog. The positive-button handler only closes it.
        mBuilder.setNegativeButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ManageAddressActivity.this, IDCertificateAcitvity.class), 0x100);
                mDialog_RealName.dismiss();
            }
        });
        mBuilder.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog_RealName.dismiss();
            }
        });
        mDialog_RealName = mBuilder.create();
        mBuilder.setMessage("确定删除地址？");
        // For the delete dialog, the negative button sends the delete request and the positive
        // button only closes the dialog.
        mBuilder.setNegativeButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Address_Del();
                mDialog_Del_Address.dismiss();
            }
        });
        mBuilder.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog_Del_Address.dismiss();

            }
        });
        mDialog_Del_Address = mBuilder.create();

        // The toolbar back button goes through the same path as the system back key, so both
        // return a result in picker mode.
        findViewById(R.id.base_ib_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                backAddressData();
            }
        });
        return mRootView;
    }

    @Override
    public void onBackPressed() {
        backAddressData();
    }

    private void backAddressData() {
        // In picker mode with a loaded, non-empty list, the caller gets the address matching
        // selectAddressId under result code 0x110. In every other case the screen just closes with
        // no result set.
        if (type == 1 && mAddressList != null && mAddressList.size() > 0) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            Address item = getDefaultAddress();
            bundle.putSerializable(Constant.ADDRESS_DATA, item);
            intent.putExtra(Constant.ADDRESS_DATA, bundle);
            setResult(0x110, intent);
            finish();
        } else {
            finish();
        }

    }

    /**
     * Despite its name, this matches on selectAddressId, not on the is_default flag. It returns
     * null when no id matches, and that null is still sent back with 0x110.
     */
    private Address getDefaultAddress() {
        for (Address address : mAddressList) {
            if (TextUtils.equals(selectAddressId, address.getAddress_id())) {
                return address;
            }
        }
        return null;
    }

    /**
     * Taken from the "addressId" intent extra. It drives the row highlight and the address
     * returned on back.
     */
    private String selectAddressId;

    @Override
    protected void initData() {
        super.initData();

        Address_list();
    }

    @Override
    public void onClick(View v) {
        // Only the two add views register this listener, and both reach the NewAddressActivity
        // setup below.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.add_layout:
            case R.id.manage_add_bt_add:
                // The cached name comes from the last successful Address_list. When it is empty
                // the user must certify first, so the form is not opened.
                if (StringUtil.isEmpty(SharedPreferanceUtils.getString(this, Constant.NAME, ""))) {
                    mDialog_RealName.show();
                    return;
                }

                intent.setClass(ManageAddressActivity.this, NewAddressActivity.class);
                intent.putExtra("name", SharedPreferanceUtils.getString(getBaseContext(), Constant.NAME, ""));
                intent.putExtra(KEY_FROM_ORDER_CREATE, fromOrderCreate);

                break;

            default:
                break;
        }
        startActivityForResult(intent, 0x100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Outside picker mode a row tap does nothing. Editing, deleting and setting the default
        // happen through the row's own buttons.
        if (type == 1) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            Address item = mAddressList.get(position);
            bundle.putSerializable(Constant.ADDRESS_DATA, item);
            intent.putExtra(Constant.ADDRESS_DATA, bundle);
            setResult(0x110, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. 0x111, which NewAddressActivity
        // sets after a save, triggers a reload, and other codes are ignored.
        switch (resultCode) {
            case 0x111:
                Address_list();
                break;
        }
    }

    private void Address_list() {
        loading();
        // The 0 argument is passed to HttpUtils unchanged. A result of 1 counts as success, and
        // any other result leaves the list and cache as they were.
        HttpUtils.Address_List(this, 0, new Response.Listener<Address_ListBean>() {

            @Override
            public void onResponse(Address_ListBean response) {
                destroyDialog();
                if (response.getResult() == 1) {
                    mAddressList = response.getData().getList();
                    adapter.setList(mAddressList);
                    // These cached values feed the name check in onClick and the "name" extra
                    // given to NewAddressActivity.
                    SharedPreferanceUtils.putString(getBaseContext(), Constant.NAME, response.getData().getUser()
                            .getName());
                    SharedPreferanceUtils.putString(getBaseContext(), Constant.IDCARD, response.getData().getUser()
                            .getIdcard());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                // Only parse errors show a toast. Other failures just close the loading dialog
                // with no message.
                if (error instanceof ParseError) {
                    ToastUtil.showText(ManageAddressActivity.this, ((ParseError) error).errorInfo);
                }
            }
        });
    }

    private void Address_Del() {
        loading();
        // Deletes the address whose id the row's delete button stored, then reloads the list on
        // success so the row disappears.
        HttpUtils.Address_Del(this, mAddress_id_DEL, new Listener<BaseBean>() {

            @Override
            public void onResponse(BaseBean response) {
                destroyDialog();
                if (response.getResult() == 1) {

                    Address_list();

                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                if (error instanceof ParseError) {
                    ToastUtil.showText(getBaseContext(), ((ParseError) error).errorInfo);
                }

            }
        });
    }

    private void Address_Default(Address address) {
        loading();
        // On success the list is reloaded, so the default flag and the set-default button are
        // redrawn from server data.
        HttpUtils.Address_Default(this, address.getAddress_id(), new Listener<BaseBean>() {

            @Override
            public void onResponse(BaseBean response) {
                destroyDialog();
                if (response.getResult() == 1) {

                    Address_list();

                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                destroyDialog();
                if (error instanceof ParseError) {
                    ToastUtil.showText(getBaseContext(), ((ParseError) error).errorInfo);
                }

            }
        });
    }

    /**
     * Renders one address per row and wires each row's set-default, delete and edit buttons to the
     * address it shows.
     */
    private class AddressAdapter extends CommonAdapter<Address> {


        public AddressAdapter(Context context, int itemLayoutId) {
            super(context, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, final Address address) {
            ImageView setDefault = (ImageView) helper.getView(R.id.set_default);
            // Rows are recycled, so both branches must set the marker visibility and text colour.
            // For example, only the row whose id equals selectAddressId gets the visible marker
            // and #fe5400 name and phone text.
            if (!TextUtils.isEmpty(selectAddressId) && selectAddressId.equals(address.getAddress_id())) {
                helper.setVisibility(R.id.item_select, View.VISIBLE);
                helper.setTextColor(R.id.item_address_tv_name, Color.parseColor("#fe5400"));
                helper.setTextColor(R.id.item_address_tv_phone, Color.parseColor("#fe5400"));
            } else {
                helper.setVisibility(R.id.item_select, View.GONE);
                helper.setTextColor(R.id.item_address_tv_name, Color.parseColor("#000000"));
                helper.setTextColor(R.id.item_address_tv_phone, Color.parseColor("#000000"));
            }
            // An is_default of "1" shows the default flag and hides the set-default button. Any
            // other value does the reverse.
            if ("1".equals(address.getIs_default())) {
                helper.setVisibility(R.id.default_address_flag, View.VISIBLE);
                setDefault.setVisibility(View.GONE);
            } else {
                helper.setVisibility(R.id.default_address_flag, View.GONE);
                setDefault.setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.item_address_tv_name, address.getConsignee());
            helper.setText(R.id.item_address_tv_phone, address.getMobile());
            helper.setText(R.id.item_address_tv_address, address.getArea() + " " + address.getAddress());
            TextView del = (TextView) helper.getView(R.id.del);
            TextView edit = (TextView) helper.getView(R.id.edit);
            // Listeners are bound again on every convert call so that each one captures the
            // address now shown in this recycled row.
            setDefault.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Address_Default(address);
                }
            });
            del.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The default address is refused with a toast, so the confirm dialog only ever
                    // opens for a non-default address.
                    if ("1".equals(address.getIs_default())) {
                        ToastUtil.showText(mContext, "默认地址不能删除！");
                    } else {
                        mAddress_id_DEL = address.getAddress_id();
                        mDialog_Del_Address.show();
                    }
                }
            });

            edit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ManageAddressActivity.this, NewAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Constant.ADDRESS_DATA, address);
                    // Putting the address under "bundle" is what makes NewAddressActivity open in
                    // edit mode rather than add mode.
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("name",
                            SharedPreferanceUtils.getString(getBaseContext(), Constant.NAME, ""));
                    intent.putExtra(KEY_FROM_ORDER_CREATE, fromOrderCreate);

                    startActivityForResult(intent, 0x100);
                }
            });
        }

    }
}
