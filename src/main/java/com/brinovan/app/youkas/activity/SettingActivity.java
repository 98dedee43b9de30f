/*
 * Runs the user settings screen: it shows the app version, the cached image size and the nickname
 * passed in under KEY_NICK_NAME, and routes each tapped row through onClick. Cache clearing and
 * image preparation run off the main thread and report back through the shared handler, whose
 * message code decides whether to upload the avatar or refresh the cache label. An avatar change
 * goes from the picker to onActivityResult, then to http() on a worker thread, then to
 * http_user_icon on the main thread, with the files list carrying the prepared images between
 * them. Logout resets the stored login state, restarts MainActivity, broadcasts the change and
 * removes WebView cookies.
 */
package com.brinovan.app.youkas.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import cc.dagger.photopicker.PhotoPicker;
import cc.dagger.photopicker.picker.PhotoFilter;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.brinovan.app.Constant;
import com.brinovan.app.R;
import com.brinovan.app.UI.ProgressDialog;
import com.brinovan.app.UI.SwitchButton;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ImageTools;
import com.brinovan.app.utils.SharedPreferanceUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;
import com.brinovan.app.youkas.activity.membercenter.ChangeNickActivity;
import com.brinovan.app.youkas.activity.membercenter.IDCertificateAcitvity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Intent extra key used both to receive the starting nickname and to send it to, and read it
	 * back from, ChangeNickActivity.
	 */
	public static final String KEY_NICK_NAME = "key_nick_name"; 
	private TextView versionTv,cacheTv,nickTv;
	private SwitchButton mSwitchButton;
	private ProgressDialog.Builder mBuilder;
	private ProgressDialog mDialog;
	private ExecutorService mExucutorServervice;
	/**
	 * Handler message codes: upload_image (2) starts the avatar upload, and any other code, such
	 * as emptyLrc sent after a cache clear, shows the cache-cleared toast.
	 */
	private int emptyLrc= 1;
	private int upload_image=2;
	/**
	 * Request code matched in onActivityResult to read the edited nickname.
	 */
	private int request_code_nick=1000;
	/**
	 * Paths returned by the picker, passed back as selectedPaths so the next pick opens with them
	 * already marked.
	 */
	private ArrayList<String> mSelectPath;
	/**
	 * Filled by the worker thread in http() and read by the handler on the main thread; only the
	 * first entry is uploaded.
	 */
	private List<File> files = new ArrayList<File>();
	
	/**
	 * Created during field initialisation on the main thread, so its messages are handled there,
	 * where views may be updated.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==upload_image){
				if(!Util.isEmpty(files)){
					http_user_icon(files.get(0));
				}
			}else{
				ToastUtil.showText(SettingActivity.this, "清除缓存成功");
				// Recomputed after clearing; an empty string means no cache is left, so the label
				// is cleared.
				cacheTv.setText(getCacheSizeString());
			}
		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		String nickName = getIntent().getStringExtra(KEY_NICK_NAME);
		versionTv = (TextView) findViewById(R.id.version_info);
		// getCurrentVersionInfo returns null when the package lookup throws.
		versionTv.setText("V"+getCurrentVersionInfo(this));
		
		cacheTv = (TextView) findViewById(R.id.cache_info);
		nickTv  = (TextView)findViewById(R.id.nick);
		if(TextUtils.isEmpty(nickName)){
			nickTv.setText("");
		}else{
			nickTv.setText(nickName);
		}
		findViewById(R.id.setting_nick).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.settingActivity_btn).setOnClickListener(this);
		findViewById(R.id.settingActivity_clear).setOnClickListener(this);
		findViewById(R.id.setting_photo).setOnClickListener(this);
		findViewById(R.id.setting_idcard).setOnClickListener(this);
		findViewById(R.id.setting_save).setOnClickListener(this);
		findViewById(R.id.about_layout).setOnClickListener(this);

		mSwitchButton = (SwitchButton)findViewById(R.id.settingActivity_tui);
		// The starting position comes from the "sw" preference, which defaults to on.
		mSwitchButton.setStatus(getSWstate());
		mSwitchButton.setOnSwitchChangedListener(new SwitchButton.OnSwitchChangedListener() {
			@Override
			public void onSwitchChanged(SwitchButton view, int gear) {
				// Gear 1 is the on position: push is resumed and the preference is saved, so
				// getSWstate restores the same position next time.
				if (gear == 1) {
					JPushInterface.resumePush(getApplicationContext());
					SharedPreferanceUtils.putBoolean(getBaseContext(), "sw", true);
				} else {
					JPushInterface.stopPush(getApplicationContext());
					SharedPreferanceUtils.putBoolean(getBaseContext(), "sw", false);
				}
			}
		});
		mBuilder = new ProgressDialog.Builder(this);
		mDialog = mBuilder.create();
		// Cached pool used for cache clearing, with threads created on demand.
		mExucutorServervice = Executors.newCachedThreadPool();
	}
	
	/**
	 * 返回按钮
	 */
	@Override
	public void onBackPressed() {
		// Both the system back key and R.id.back return result 272; ShopCartActivity, for one,
		// reloads its cart when it receives that code.
		setResult(272);
		finish();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.setting_photo:
			selectPhotoFromAlbum();
			break;
		case R.id.setting_nick:
			Intent nickIntent = new Intent(this,ChangeNickActivity.class);
			// The current label text is sent so editing starts from it, and the edited value comes
			// back under the same key.
			nickIntent.putExtra(KEY_NICK_NAME, nickTv.getText().toString());
			startActivityForResult(nickIntent, request_code_nick);
			break;
		case R.id.setting_idcard:
			Intent cardIntent = new Intent(this,IDCertificateAcitvity.class);
			cardIntent.putExtra("title", "身份认证");
			startActivity(cardIntent);
			break;
		case R.id.setting_save:
			Intent saveIntent = new Intent(this,SettingSaveActivity.class);
			startActivity(saveIntent);
			break;
		case R.id.about_layout:
			Intent aboutIntent = new Intent(this,AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.settingActivity_clear:  		
			// Clearing is skipped when the cache measures zero bytes, which is when
			// getCacheSizeString returns an empty string.
			if( !TextUtils.isEmpty(getCacheSizeString())){
				mExucutorServervice.submit(new Runnable() {
					@Override
					public void run() {
						// Disk and memory caches are cleared on a pool thread, and the result is
						// reported through the handler because views must not be touched from
						// here.
						ImageLoader.getInstance().clearDiscCache();
						ImageLoader.getInstance().clearMemoryCache();
						handler.sendEmptyMessage(emptyLrc);
					}
				});
			}
			break;
		case R.id.settingActivity_btn:
			
			// Logout order: finishAll is called on the application, the login flag, ticket and
			// cart count are reset, MainActivity is started, the login-status broadcast goes out,
			// and WebView cookies are removed last.
			BrinovanApplication.getsInstance().finishAll();
			/**
			 * 清楚本地缓存,退出账号
			 */
			SharedPreferanceUtils.putBoolean(getBaseContext(), Constant.IS_LOGIN, false);
			SharedPreferanceUtils.putString(getBaseContext(), Constant.TICKET, "");
			SharedPreferanceUtils.putInt(getBaseContext(), Constant.CART_NUM, 0);
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
			/**
			 * 发送broadcast
			 */
			sendBroadcast(new Intent(Constant.BROADCAT_ACTION_LOGIN_STATUS_CHANGE));
			clearWebViewCache();
			break;

		default:
			break;
		}
	}
   

	/**
	 * 清除WebView的cookies
	 */
	public void clearWebViewCache() {
        // On older Android releases CookieSyncManager.createInstance must run before CookieManager
        // is used; removeAllCookie then drops every WebView cookie.
        CookieSyncManager.createInstance(this);  
        CookieManager.getInstance().removeAllCookie();  
	}
	
	/**
	 * 选择头像图片
	 */
	private void selectPhotoFromAlbum() {
		// Sets up a single-image pick: GIFs are hidden, images under the 2 * 1024 minimum size are
		// filtered out, and a camera tile is offered. Multi mode is capped at one, so the result
		// still arrives as a path list under PhotoPicker.REQUEST_CODE.
		PhotoPicker.load()
		           .filter(PhotoFilter.build().showGif(false).minSize(2 * 1024))
		           .gridColumns(4)
		           .showCamera(true)
		           .multi()
		           .maxPickSize(1)
		           .selectedPaths(mSelectPath)
		           .start(this);
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	// PhotoPicker.REQUEST_CODE carries the picked paths under "select_result"; request_code_nick
	    	// returns the edited nickname.
	    	if(requestCode == PhotoPicker.REQUEST_CODE){
	    	    if (resultCode == RESULT_OK) {
	                // Replaces any earlier selection.
	                mSelectPath = data.getStringArrayListExtra("select_result");
	                http();
	            }
	    	}else if(requestCode == request_code_nick &&  resultCode == RESULT_OK){
	    		nickTv.setText(data.getStringExtra(KEY_NICK_NAME));
	    	}
	    }
	 
    private void http(){
    	// The progress dialog is shown before the path check, and http_user_icon dismisses it
    	// through destroyDialog when the request finishes.
    	loading();
    	if(mSelectPath!=null && mSelectPath.size()>0){
    		new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Cleared first so a file from an earlier pick cannot be sent instead of the
					// new one, since the handler uploads only files.get(0).
					files.clear();
		    		if(mSelectPath!=null){
		    			for(String str : mSelectPath){
		    			// Each picked path is turned into an upload file by
		    			// ImageTools.saveImgForUpload, which runs here off the main thread.
		    			File file=ImageTools.saveImgForUpload(str);
		    			files.add(file);
		    		}
		    		// Posting upload_image hands control back to the main thread, where the
		    		// handler starts the request.
		    		handler.sendEmptyMessage(upload_image);	
		    		}
				}
			}).start();   	 	
    	}
    }
    
    
	
	@Override
	protected void onResume() {
		super.onResume();
		// The label is set only when there is a size to show; after a clear to zero bytes, the
		// handler resets it instead.
		if( !TextUtils.isEmpty(getCacheSizeString())){
			cacheTv.setText(getCacheSizeString());
		}
	}
	/**
	 * 
	 * 把缓存的值变为字符串
	 * 
	 * @return
	 */
	public String getCacheSizeString() {
		// Sizes below 1024 bytes read "0M", and larger ones are scaled by 1024 and shown with two
		// decimals. For example, 1536 bytes gives 1.50KB, while 3,145,728 bytes gives 3072 KB,
		// which passes 1024 and is divided again to 3.00M. Zero yields an empty string, which
		// callers treat as nothing to clear.
		NumberFormat nf = new DecimalFormat("0.00");
		String returnSize = "";
		long size = getCacheSize();
		if (size == 0) {
			returnSize = "" ;
		} else if(size < 1024){
			returnSize = "0M";
		}else {
			double ksize = size / 1024.0;
			if (ksize < 1024) {
				returnSize = nf.format(ksize) + "KB";
			} else {
				double msize = ksize / 1024;
				returnSize = nf.format(msize) + "M";
			}
		}
		return returnSize;
	}

	public long getCacheSize() {
		// Measures the directory that StorageUtils resolves for <package>/cache/images; if that
		// directory is missing, the size is zero.
		File localFile = StorageUtils.getOwnCacheDirectory(this, getPackageName()
                + File.separator + "cache/images");
		long size = 0;
		if(localFile.exists()){
			size =  getFileSize(localFile);
		}
		return size;
	}
	/**
	 * 
	 * 根据file获取缓存大小
	 * 
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file) {
		// Sums file lengths recursively through every subdirectory, and a plain file returns its
		// own length.
		long size = 0;
		if (file.isDirectory()) {
		    for (File comFile : file.listFiles()) {
		    	size += getFileSize(comFile);
		    }
		} else {
			size += file.length();
		}
		return size;
	}
	/**
	 * 获取当前推送开关的状态
	 */
	private boolean getSWstate(){
		return SharedPreferanceUtils.getBoolean(this, "sw", true);
	}
	/**
	 * 得到当前应用的版本号
	 */
	public String getCurrentVersionInfo(Context context){
	   //获取packagemanager的实例  
	    PackageManager pm = context.getPackageManager();
	    //获取当前应用的包信息
	    PackageInfo packInfo;
		String version = null;
		try {
			// Flag 0 asks for no extra package details, since only versionName is read. Any
			// exception leaves version null.
			packInfo = pm.getPackageInfo(context.getPackageName(),0);
			version =  packInfo.versionName; 
		} catch (Exception e) {
		}
	    return version;
	}
/**
 * 上传头像
 */
	private void http_user_icon(File image){
		// Called from the handler on the main thread with the first prepared file, and both
		// callbacks dismiss the progress dialog first.
		HttpUtils.http_user_icon(SettingActivity.this, image, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				destroyDialog();
				try {
					JSONObject obj = new JSONObject(response);
					// A result field of 1 means success and sets result code 279 for the caller;
					// any other value shows the server's info text.
					if (obj.getInt("result") == 1) {
						ToastUtil.showText(getBaseContext(), "头像设置成功！");
						setResult(279);
					}else{
						ToastUtil.showText(getBaseContext(),obj.getString("info"));
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or lacks the result or info field, is reported as
					// a failed upload.
					e.printStackTrace();
					ToastUtil.showText(getBaseContext(), "头像设置失败！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				destroyDialog();
				// Only a ParseError shows a message; other Volley errors just close the dialog.
				if(error instanceof ParseError){
					ToastUtil.showText(SettingActivity.this,((ParseError) error).errorInfo);
					}
			}
		});
	}
}
