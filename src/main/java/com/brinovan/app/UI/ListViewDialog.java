/*
 * A dialog that shows a ListView above a cancel button, assembled through the nested Builder.
 * Callers set an adapter, an item click listener and a list width on the Builder. create then
 * inflates the dialog layout, wires the cancel button to dismiss, applies whatever was set, and
 * returns a dialog using the common_dialog theme. After create, setHeight on the dialog resizes
 * the list, and Builder.update refreshes the list through its adapter.
 */
package com.brinovan.app.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.brinovan.app.R;

public class ListViewDialog extends Dialog {

    /**
     * 构造器
     *
     * @param context
     */
    public ListViewDialog(Context context) {
        super(context);
    }

    /**
     * 构造器
     *
     * @param context
     * @param theme
     */
    public ListViewDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * This finds the list in the dialog's current content, so it only works after create has set
     * the content view. It writes the height into the list's existing layout params object.
     */
    public void setHeight(int height) {

        ListView listView = (ListView) findViewById(R.id.dialog_listView);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;

    }

    public static class Builder {

        private Context context;
        private BaseAdapter adapter;
        private AdapterView.OnItemClickListener onItemClickListener;
        /**
         * These hold views from the most recent create; each further create call overwrites them.
         */
        private Button btn_cancel;
        private ListView listView;
        /**
         * Stays 0 unless setWH is called, and create writes it unchanged into the list's width.
         */
        private int width;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(BaseAdapter adapter)
        {
            this.adapter = adapter;
            return this;
        }

        /**
         * This needs setAdapter to have been called first, and it tells the list to redraw from
         * the adapter's current data.
         */
        public void update()
        {
            this.adapter.notifyDataSetChanged();
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {

            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder setWH(int width)
        {
            this.width = width;
            return this;
        }

        public ListViewDialog create() {

            final ListViewDialog dialog = new ListViewDialog(context, R.style.common_dialog);
            // 加载布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_listview, null);
            // 添加布局文件到 Dialog
            dialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });
            listView = (ListView) view.findViewById(R.id.dialog_listView);
            // Both null checks let create run without an adapter or listener, leaving the list
            // empty or unclickable.
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
            if (onItemClickListener != null) {
                listView.setOnItemClickListener(onItemClickListener);
            }
            // The width is set before setContentView, so it takes effect on the list's first
            // layout pass.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.width = width;
            dialog.setContentView(view);
            return dialog;
        }
    }
}
