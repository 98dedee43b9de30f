/*
 * Asks the server whether a newer app version exists, shows an update prompt whose buttons depend
 * on the returned status, then downloads the package on a background thread and installs it only
 * if its signatures match the running app's. checkVersion optionally shows a spinning dialog and
 * calls getLatestVersion. A successful response with a status other than 1 opens showUpdateDialog,
 * whose confirm button calls updateVersion; that method opens a progress dialog and starts
 * downloadFile2. The download thread touches no views and reports only by posting messages to
 * handler, which updates progress, reports errors, or verifies and installs the file. Shared
 * fields (version, fileSize, updating, isCancel, the static apkFile) link these steps, so
 * updateVersion relies on a response having already set version.
 */
package com.brinovan.app.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinovan.app.R;
import com.brinovan.app.BrinovanApplication;
import com.brinovan.app.http.HttpUtils;
import com.brinovan.app.utils.ToastUtil;
import com.brinovan.app.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class VersionManager {
	private Context context;

	/**
	 * Message ids sent by downloadFile2 and switched on in handleMessage; they only need to differ
	 * from each other.
	 */
	private static final int HANDLER_DOWNLOAD_PROGRESS = 0x0c;
	private static final int HANDLER_DOWNLOAD_FINISH = 0x0d;
	private static final int HANDLER_DOWNLOAD_ERROR = 0x0e;
	private static final int HANDLER_DOWNLOAD_SIZE = 0x0f;
	private static final int HANDLER_DOWNLOAD_STOP = 0x10;
	/**
	 * Static, so every instance shares the path from the last updateVersion call; handler reads it
	 * on finish to verify and install.
	 */
	private static File apkFile;
	private static String localFileName = "yanghuozhan.apk";
	/**
	 * Payload of the latest successful check, set in onResponse and read by the dialogs, the
	 * download thread and handler, so a response must arrive before any of them runs.
	 */
	private VersionBean.Data version;
	/**
	 * Installed package info; its versionName is sent with the update request.
	 */
	private PackageInfo currentVerInfo;

	private Dialog updateDialog;
	private TextView progressTv;

	private ProgressBar downloadBar;
	/**
	 * Cleared by every response and every handled message, and set again only by a progress
	 * message, so it is true just while progress is flowing.
	 */
	private boolean updating;
	/**
	 * Declared length of the current download, written by the download thread and read by handler;
	 * it is positive whenever progress messages arrive, because zero or unknown lengths end the
	 * download before any are sent.
	 */
	private long fileSize;

	/**
	 * Guards isSilent only.
	 */
	private Object lock = new Object();
	private boolean isSilent = true;

	/**
	 * Volatile so the download loop sees the exit button's write. Nothing resets it, so once it is
	 * set this instance also stops opening update prompts.
	 */
	private volatile boolean isCancel = false;
	/**
	 * The download progress dialog as returned by builder.show(), kept so handler can dismiss it.
	 */
	private AlertDialog mBuilder;

	public VersionManager(Context context) {
		this.context = context;
	}

	/**
	 * With no network nothing happens, not even the spinner; with isSilent false the spinner
	 * appears before the request is sent.
	 */
	public void checkVersion(boolean isSilent) {
		this.setSilent(isSilent);
		if (Util.isNetworkAvailable(context)) {
			if (!isSilent()) {
				updateDialog = new Dialog(context, R.style.MMTheme);
				// Spins 0 to 359 degrees about the view's centre every 1.5 seconds; a repeat count
				// of -1 repeats forever.
				RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setRepeatCount(-1);
				rotate.setDuration(1500L);
				updateDialog.setContentView(R.layout.dialog_updating);
				updateDialog.findViewById(R.id.update_loading_iv).startAnimation(rotate);
				updateDialog.show();
			}
			this.getLatestVersion();
		}
	}

	/**
	 * 访问服务获取最新版本信息
	 */
	private void getLatestVersion() {
		currentVerInfo = getCurrentVersionInfo();
		HttpUtils.checkUpdate(context, currentVerInfo.versionName, new Response.Listener<VersionBean>() {
			@Override
			public void onResponse(VersionBean response) {
				// A result of 1 means the check itself succeeded; any other result closes the
				// spinner and toasts the server's info text.
				if (response.getResult() == 1) {
					updating = false;
					if (updateDialog != null && updateDialog.isShowing()) {
						updateDialog.dismiss();
					}
					// After the user has quit a download, later successful checks leave version
					// unchanged and open no prompt.
					if (!isCancel) {
						version = response.getData();
						String url = version.url;
						int versionStatus = version.status;
						String msg = version.msg;
						// Status 1 means no prompt. Statuses 2, 3 and 4 each open the dialog with
						// different buttons, and any other value opens it with the layout's
						// default buttons.
						if (versionStatus != 1) {
							showUpdateDialog(context);
						}
					}
				} else {
					if (updateDialog != null && updateDialog.isShowing()) {
						updateDialog.dismiss();
					}
					ToastUtil.showText(context, response.getInfo());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request clears updating and closes the spinner if one is showing.
				updating = false;
				if (!isSilent()) {
				}
				if (updateDialog != null && updateDialog.isShowing()) {
					updateDialog.dismiss();
				}
				if (isCancel) {
				}
			}
		});
	}

	/**
	 * Returns null if the lookup throws; flags 0 request no extra data such as signatures.
	 */
	public PackageInfo getCurrentVersionInfo() {

		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * Static counterpart of getCurrentVersionInfo for callers without an instance.
	 */
	public static PackageInfo getLoginCurrentVersionInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * 获取apk程序信息[packageName,versionName...]
	 *
	 * @param context  Context
	 * @param pkgName  包名
	 */
	public static PackageInfo getPkgInfoByName(Context context, String pkgName) {
		PackageInfo pkgInfo = null;

		PackageManager packageManager = context.getPackageManager();
		try {
			// For a package that is not installed this throws NameNotFoundException, which is
			// caught and leaves the result null.
			pkgInfo = packageManager.getPackageInfo(pkgName, 0);
		} catch (Exception e) {

		}
		return pkgInfo;
	}

	/**
	 * 创建下载文件, 显示下载进度对话框并开始下载
	 */
	@SuppressLint("NewApi")
	protected void updateVersion() {
		try {
			// An existing file is reused, and the download's FileOutputStream truncates it before
			// writing.
			apkFile = new File(getOwnCacheDirectory(context, "yhz/update/"), localFileName);
			if (!apkFile.exists()) {
				apkFile.getParentFile().mkdirs();
				apkFile.createNewFile();
			}
			// Not cancelable, so during a download the negative button is the only way to close
			// the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.common_dialog)
					.setTitle("正在升级").setView(addLayout()).setCancelable(false);
			builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// isCancel is set before dismissing so the download loop stops after its next
					// read; for status 3, leaving the download also exits the app.
					isCancel = true;
					dialog.dismiss();
					if (version.status == 3) {
						BrinovanApplication.getsInstance().AppExit(null);
					}
				}
			});
			// show() both displays the dialog and returns it.
			mBuilder = builder.show();
			// Avoids starting a second download thread while progress from an earlier one is still
			// arriving.
			if (updating) {
				Toast.makeText(context, "正在下载中", Toast.LENGTH_LONG).show();
			} else {
				this.downloadFile2(apkFile);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Downloads version.url into saveFile on a new thread and reports through handler: SIZE once
	 * the length is known, PROGRESS with the running byte total in arg1 after each chunk, then
	 * FINISH, ERROR or STOP.
	 */
	private void downloadFile2(final File saveFile) {
		// 启动新线程下载软件
		new Thread(new Runnable() {
			public void run() {
				InputStream inStream = null;
				FileOutputStream fos = null;
				try {
					// 从服务器下载最新更新文件
					String downloadUrl = version.url;
					URL url = new URL(downloadUrl);
					HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
					inStream = urlConn.getInputStream();
					// getContentLength returns -1 when the server sends no length, so such
					// downloads are treated as errors by the check below.
					fileSize = urlConn.getContentLength();
					if (fileSize <= 0) {
						// Sent without text, so handler shows its default error message.
						handler.sendEmptyMessage(HANDLER_DOWNLOAD_ERROR);// 下载文件长度为0时，提示异常
						return;
					}
					handler.sendEmptyMessage(HANDLER_DOWNLOAD_SIZE);
					fos = new FileOutputStream(saveFile);
					byte[] buffer = new byte[1024];
					int offset = 0;
					int sum = 0;
					while (true) {
						offset = inStream.read(buffer, 0, 1024);
						if (offset == -1) {
							break;
						}
						// Checked after each read, so cancelling stops within one 1024-byte chunk
						// and leaves the partly written file in place.
						if (isCancel) {
							handler.obtainMessage(HANDLER_DOWNLOAD_STOP).sendToTarget();
							return;
						}
						fos.write(buffer, 0, offset);
						sum += offset;
						// Example: a 2500-byte file read in full buffers posts totals of 1024,
						// 2048 and 2500.
						handler.obtainMessage(HANDLER_DOWNLOAD_PROGRESS, sum, 0).sendToTarget();
					}
					// Comparing against the declared length catches a stream that ended early.
					if (sum == fileSize) {
						handler.sendEmptyMessage(HANDLER_DOWNLOAD_FINISH);
					} else {
						handler.obtainMessage(HANDLER_DOWNLOAD_ERROR, "下载文件不匹配！").sendToTarget();
					}
				} catch (Exception e) {
					handler.obtainMessage(HANDLER_DOWNLOAD_ERROR, "文件下载失败！").sendToTarget();
				} finally {
					// Both streams are closed on every exit path, and errors from closing are
					// ignored.
					try {
						if (fos != null) {
							fos.close();
						}
						if (inStream != null) {
							inStream.close();
						}
					} catch (Exception e) {
					}
				}
			}
		}).start();

	}

	/**
	 * Returns null when the file does not parse as a package; otherwise the info's source paths
	 * are pointed at the archive file itself.
	 */
	public static ApplicationInfo getApkInfoByPath(Context context, String absPath) {
		ApplicationInfo appInfo = null;

		PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(absPath,
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		if (pkgInfo != null) {
			appInfo = pkgInfo.applicationInfo;
			appInfo.sourceDir = absPath;
			appInfo.publicSourceDir = absPath;
		}

		return appInfo;
	}

	public static PackageInfo getPackageInfoByPath(Context context, String absPath) {// 根据APK文件路径获取PackageInfo
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try {
			// Returns null rather than throwing when the file is not a valid package.
			pkgInfo = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pkgInfo;
	}

	/**
	 * Hands the file to the system installer through ACTION_VIEW with the package-archive MIME
	 * type; NEW_TASK is required when context is not an Activity.
	 */
	public static void installApkByPath(Context context, String absPath) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + absPath), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 下载线程内部使用的Handler
	 */
	private Handler handler = new Handler() {

		// Runs on the Looper of the thread that created this VersionManager, which lets it update
		// views with messages posted from the download thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message clears updating first; only PROGRESS sets it back.
			updating = false;
			switch (msg.what) {
				case HANDLER_DOWNLOAD_PROGRESS:
					updating = true;
					long downLen = msg.arg1;
					// Percent from bytes: 512000 of 2048000 gives 51200000 / 2048000 = 25. downLen
					// is a long, so the multiplication by 100 cannot overflow int.
					progressTv.setText((downLen * 100) / fileSize + "%");
					// The SIZE message set the bar's max to fileSize, so raw byte counts serve as
					// progress.
					downloadBar.setProgress((int) downLen);
					break;
				case HANDLER_DOWNLOAD_ERROR:
					String errMsg = (String) msg.obj;
					if (errMsg == null || errMsg.length() <= 0) {
						errMsg = "更新失败！";
					}
					Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
					// A forced update (status 3) keeps its dialog, whose button exits the app.
					if (mBuilder != null && mBuilder.isShowing() && version.status != 3) {
						mBuilder.dismiss();
					}
					if (updateDialog != null && updateDialog.isShowing()) {
						updateDialog.dismiss();
					}
					break;
				case HANDLER_DOWNLOAD_SIZE:
					downloadBar.setMax((int) fileSize);
					break;
				case HANDLER_DOWNLOAD_FINISH:
					// The file is installed only if its package name and signature set match the
					// running app; otherwise it is deleted.
					if (isSignedLikeCurrentApp(apkFile)) {
						installApkByPath(context, apkFile.getAbsolutePath());
					} else {
						apkFile.delete();
						Toast.makeText(context, "安装包校验失败！", Toast.LENGTH_SHORT).show();
					}
					if (mBuilder != null && mBuilder.isShowing()) {
						mBuilder.dismiss();
					}
					if (updateDialog != null && updateDialog.isShowing()) {
						updateDialog.dismiss();
					}
					break;
				// Closes only the spinner; the exit button has already dismissed the progress
				// dialog.
				case HANDLER_DOWNLOAD_STOP:
					if (updateDialog != null && updateDialog.isShowing()) {
						updateDialog.dismiss();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Reads and writes share lock, so a thread always sees the last value set.
	 */
	public boolean isSilent() {
		synchronized (this.lock) {
			return this.isSilent;
		}
	}

	public void setSilent(boolean isSilent) {
		synchronized (this.lock) {
			this.isSilent = isSilent;
		}
	}

	/**
	 * Builds the download dialog's content in code: a label, progressTv to its right, and
	 * downloadBar below it. It also assigns progressTv and downloadBar, so it must run before
	 * handler receives any download message.
	 */
	public RelativeLayout addLayout() {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		TextView textView = new TextView(context);
		// A runtime-unique id is needed because the RIGHT_OF and BELOW rules below refer to the
		// label by id.
		int viewId = View.generateViewId();
		textView.setId(viewId);
		textView.setTextSize(15);
		textView.setTextColor(Color.BLACK);
		textView.setText("下载进度:");
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// -1 is RelativeLayout.TRUE, which switches the rule on.
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		layoutParams1.setMargins(10, 10, 10, 10); //4 margins
		relativeLayout.addView(textView, layoutParams1);
		progressTv = new TextView(context);
		progressTv.setId(View.generateViewId());
		progressTv.setTextSize(15);
		progressTv.setTextColor(Color.BLACK);
		layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.RIGHT_OF, viewId);
		layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		layoutParams1.setMargins(0, 10, 10, 10); //4 margins
		relativeLayout.addView(progressTv, layoutParams1);
		downloadBar = new ProgressBar(context);
		downloadBar.setId(View.generateViewId());
		downloadBar.setMax(100);
		// These placeholder values show until handler's SIZE and PROGRESS messages replace them.
		downloadBar.setProgress(25);
		downloadBar.setMinimumHeight(20);
		// A ProgressBar created with the default style is indeterminate-only and ignores
		// setIndeterminate(false) while mOnlyIndeterminate is true, so the flag is set to false
		// first.
		ProgressBeanUtil.setFieldValue(downloadBar, "mOnlyIndeterminate", new Boolean(false));
		downloadBar.setIndeterminate(false);
		downloadBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_states));
		downloadBar.setIndeterminateDrawable(context.getResources().getDrawable(
				android.R.drawable.progress_indeterminate_horizontal));
		layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 20);
		layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		layoutParams1.addRule(RelativeLayout.BELOW, viewId);
		layoutParams1.setMargins(10, 10, 10, 10); //4 margins
		relativeLayout.addView(downloadBar, layoutParams1);
		return relativeLayout;

	}

	/**
	 * Fills a ConfirmDialog from version. Status 3 hides cancel and its separator and blocks
	 * dismissal, status 4 keeps cancel and allows dismissal, and status 2 hides the whole button
	 * row and shows a maintenance label. Confirm dismisses the dialog and starts updateVersion,
	 * while cancel only dismisses.
	 */
	private void showUpdateDialog(Context context) {

		final ConfirmDialog dialog = new ConfirmDialog(context);
		TextView notUpdate = dialog.getIv_cancel();
		LinearLayout layoutBtn = dialog.getLayoutBtn();
		TextView contentTv = dialog.getTv_message();
		TextView updateInfoTv = dialog.getUpdateInfoTv();
		View line = dialog.getLine();
		contentTv.setText(version.msg);
		if (version.status == 3) {
			notUpdate.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			// A non-cancelable Dialog ignores both the back key and touches outside it.
			dialog.setCancelable(false);
		} else if (version.status == 4) {
			notUpdate.setVisibility(View.VISIBLE);
			dialog.setCancelable(true);
		} else if (version.status == 2) {
			layoutBtn.setVisibility(View.GONE);
			updateInfoTv.setText("升级维护中");
		}
		dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				dialog.dismiss();
				updateVersion();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}

			@Override
			public void doClose() {
				if (version.status == 3) {
					BrinovanApplication.getsInstance().AppExit(null);
				} else if (version.status == 4) {
					dialog.dismiss();
				} else if (version.status == 2) {
					BrinovanApplication.getsInstance().AppExit(null);
				}
			}
		});
		dialog.show();

	}

	/**
	 * Uses cacheDir under the shared storage root when media is mounted and write permission is
	 * granted. If that directory cannot be created, it falls back to the app's external cache dir,
	 * dropping cacheDir, and then to a path under /data/data. The last fallback is not created
	 * here, which is why updateVersion creates the parent directories.
	 */
	public File getOwnCacheDirectory(Context context, String cacheDir) {
		File appCacheDir = null;
		Log.i("updater", "have permission " + hasExternalStoragePermission(context));
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasExternalStoragePermission(
				context)) {
			appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
		}
		if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
			// getExternalCacheDir returns null when shared storage is unavailable, which leads to
			// the final fallback.
			appCacheDir = context.getExternalCacheDir();
		}
		if (appCacheDir == null) {
			String cacheDirPath = "/data/data/" + context.getPackageName() + "/" + "update/";
			appCacheDir = new File(cacheDirPath);
		}
		Log.i("updater", "app downloaddir is " + appCacheDir);

		return appCacheDir;
	}

	/**
	 * Accepts the archive only if it parses, names the running app's package and has exactly the
	 * same set of signatures; missing data or any exception means rejection. Comparing sets
	 * ignores order: archive {A,B} matches installed {B,A}, but {A} does not.
	 */
	private boolean isSignedLikeCurrentApp(File apk) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || installed == null || archive.signatures == null || installed.signatures == null
					|| archive.signatures.length == 0 || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * getOwnCacheDirectory uses this to decide whether the shared storage root may be written.
	 */
	private boolean hasExternalStoragePermission(Context context) {
		int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
		return perm == PackageManager.PERMISSION_GRANTED;
	}
}
