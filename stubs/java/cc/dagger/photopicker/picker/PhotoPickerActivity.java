// Stand-in for the photo picker library's picker screen (cc.dagger.photopicker is not served): lists
// the device's images (MediaStore, newest first, after the PhotoFilter) in a grid, with a camera cell
// first when asked; tapping marks an image, up to the maximum (in single mode a tap returns it at
// once); "完成" returns RESULT_OK with the marked paths under PhotoPicker.EXTRA_RESULT. The views are
// built in code.
package cc.dagger.photopicker.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.dagger.photopicker.PhotoPicker;
import cc.dagger.photopicker.PickerImageLoader;

import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

    public static final String EXTRA_FILTER = "picker_filter";
    public static final String EXTRA_COLUMNS = "picker_columns";
    public static final String EXTRA_CAMERA = "picker_camera";
    public static final String EXTRA_MULTI = "picker_multi";
    public static final String EXTRA_MAX = "picker_max";
    public static final String EXTRA_SELECTED = "picker_selected";

    private static final int REQUEST_CAMERA = 1;
    private static final String CAMERA_CELL = "";

    private PhotoFilter mFilter;
    private boolean mShowCamera;
    private boolean mMulti;
    private int mMax;
    private int mCellSize;
    private final ArrayList<String> mPhotos = new ArrayList<>();
    private ArrayList<String> mSelected;
    private Uri mCameraUri;
    private Button mDone;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mFilter = (PhotoFilter) intent.getSerializableExtra(EXTRA_FILTER);
        if (mFilter == null) mFilter = PhotoFilter.build();
        int columns = intent.getIntExtra(EXTRA_COLUMNS, 3);
        mShowCamera = intent.getBooleanExtra(EXTRA_CAMERA, false);
        mMulti = intent.getBooleanExtra(EXTRA_MULTI, false);
        mMax = mMulti ? intent.getIntExtra(EXTRA_MAX, 9) : 1;
        ArrayList<String> selected = intent.getStringArrayListExtra(EXTRA_SELECTED);
        mSelected = selected == null ? new ArrayList<String>() : new ArrayList<>(selected);
        mCellSize = getResources().getDisplayMetrics().widthPixels / columns;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.rgb(0x30, 0x30, 0x30));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDone = new Button(this);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        bar.addView(mDone);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        mAdapter = new PhotoAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPhotos.get(position);
                if (path == CAMERA_CELL) {
                    takePhoto();
                } else {
                    toggle(path);
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadPhotos();
    }

    /** The device's images, newest first, that pass the filter. */
    private void loadPhotos() {
        mPhotos.clear();
        if (mShowCamera) mPhotos.add(CAMERA_CELL);
        String where = MediaStore.Images.Media.SIZE + ">=?";
        String[] args = {String.valueOf(mFilter.minSize)};
        if (!mFilter.showGif) {
            where += " AND " + MediaStore.Images.Media.MIME_TYPE + "!=?";
            args = new String[]{args[0], "image/gif"};
        }
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, where, args,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) mPhotos.add(c.getString(0));
            }
            c.close();
        }
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private void toggle(String path) {
        if (!mMulti) {
            mSelected.clear();
            mSelected.add(path);
            done();
            return;
        }
        if (!mSelected.remove(path)) {
            if (isFull()) return;
            mSelected.add(path);
        }
        mAdapter.notifyDataSetChanged();
        updateDone();
    }

    private boolean isFull() {
        if (mMulti && mSelected.size() >= mMax) {
            Toast.makeText(this, "最多选择" + mMax + "张", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void updateDone() {
        mDone.setText("完成(" + mSelected.size() + "/" + mMax + ")");
        mDone.setEnabled(!mSelected.isEmpty());
    }

    private void done() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.EXTRA_RESULT, mSelected));
        finish();
    }

    /** The camera saves into a new MediaStore image; on success it is marked like a tapped one. */
    private void takePhoto() {
        if (isFull()) return;
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        if (mCameraUri == null) {
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            getContentResolver().delete(mCameraUri, null, null);
            mCameraUri = null;
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || mCameraUri == null) return;
        Uri uri = mCameraUri;
        mCameraUri = null;
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(uri, null, null);
            return;
        }
        Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String path = null;
        if (c != null) {
            if (c.moveToFirst()) path = c.getString(0);
            c.close();
        }
        loadPhotos();
        if (path != null) toggle(path);
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(PhotoPickerActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
                cell.setPadding(2, 2, 2, 2);
                ImageView image = new ImageView(PhotoPickerActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(PhotoPickerActivity.this);
                mark.setGravity(Gravity.CENTER);
                mark.setTextColor(Color.WHITE);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            String path = mPhotos.get(position);
            image.setImageDrawable(null);
            if (path == CAMERA_CELL) {
                mark.setText("拍照");
                mark.setTextSize(16);
                mark.setBackgroundColor(Color.GRAY);
                return cell;
            }
            PickerImageLoader loader = PhotoPicker.getImageLoader();
            if (loader != null) {
                loader.displayImage(PhotoPickerActivity.this, path, image, mCellSize, mCellSize);
            }
            boolean selected = mSelected.contains(path);
            mark.setText(selected ? "✓" : "");
            mark.setTextSize(32);
            // a marked image is dimmed behind a tick
            mark.setBackgroundColor(selected ? 0x80000000 : Color.TRANSPARENT);
            return cell;
        }
    }
}
