/*
 * Shows the update prompt as a Dialog in the common_dialog style and forwards its two button
 * clicks, matched by view id, to a caller-supplied ClickListenerInterface. The constructor
 * inflates and attaches the layout at once, so the getters return live views that callers fill and
 * hide before show(). setClicklistener must be called before either button can be tapped, since
 * onClick calls the listener directly.
 */
package com.brinovan.app.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinovan.app.R;

public class ConfirmDialog extends Dialog {
    private Context context;
    private TextView iv_cancel;
    private TextView iv_confirm;
    private View line;
    private TextView tv_message;
    private LinearLayout layoutBtn;
    private ClickListenerInterface clickListenerInterface;
    private TextView updateInfoTv;
    private TextView versionInfoTv;

    /**
     * Receives the dialog's button events; implementations decide whether to dismiss the dialog.
     */
    public interface ClickListenerInterface {

        public void doConfirm();

        public void doCancel();

        public void doClose();
    }

    public ConfirmDialog(Context context) {
        // The style is passed to the Dialog constructor before init() runs, so the inflated
        // content goes into a window that already has it.
        super(context, R.style.common_dialog);
        this.context = context;
        init();
    }

    public void init() {
    	// Inflated with no parent, so the wrap-content params given to addContentView below set
    	// the content's size.
    	View layout = LayoutInflater.from(context).inflate(R.layout.update_dialog_layout,
    					null);

        this.iv_cancel = (TextView) layout.findViewById(R.id.updata_not_iv);
        this.iv_cancel.setOnClickListener(new clickListener());
        this.line = (View) layout.findViewById(R.id.line_sep);

        this.iv_confirm = (TextView) layout.findViewById(R.id.updata_yes_iv);
        this.iv_confirm.setOnClickListener(new clickListener());
        this.tv_message = (TextView) layout.findViewById(R.id.updata_content_tv);

        this.layoutBtn = (LinearLayout) layout.findViewById(R.id.layout_btn);

        this.updateInfoTv = (TextView) layout.findViewById(R.id.update_info);
        this.versionInfoTv = (TextView) layout.findViewById(R.id.version_tv);

        addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Each button gets its own instance, and all instances share the id switch in onClick.
     */
    private class clickListener implements android.view.View.OnClickListener {

        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.updata_yes_iv:
                    clickListenerInterface.doConfirm();
                    break;
                case R.id.updata_not_iv:
                    clickListenerInterface.doCancel();
                    break;
                // Clicks from any other view are ignored.
                default:
                    break;
            }
        }

    }

    public TextView getTv_message() {
        return tv_message;
    }

    public TextView getIv_confirm() {
        return iv_confirm;
    }

    public TextView getIv_cancel() {
        return iv_cancel;
    }

    public LinearLayout getLayoutBtn() {
        return layoutBtn;
    }

    public TextView getUpdateInfoTv() {
        return updateInfoTv;
    }

    public View getLine() {
        return line;
    }

    /**
     * Only the stored reference changes; the separator already in the layout stays, and later
     * getLine calls return the new view.
     */
    public void setLine(View line) {
        this.line = line;
    }
}
