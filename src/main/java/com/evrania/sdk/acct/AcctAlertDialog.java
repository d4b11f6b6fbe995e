/*
 * Builds a confirm/cancel alert on top of the shared account dialog frame. The base constructor
 * lays out the frame and its root container, and then this constructor inflates the alert view
 * into that container and wires both buttons to one click handler. Callers set the message, the
 * button texts and button visibility through the setters and configure methods, then show the
 * dialog with the base open(). A button click cancels the dialog first and then forwards to the
 * matching listener. The separate cancel listener fires only from the close-icon path, which
 * starts hidden.
 */
package com.evrania.sdk.acct;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.ResourceIdUtil;

public class AcctAlertDialog extends AcctBaseDialog implements View.OnClickListener {
    private RelativeLayout alertRootLayout;
    private TextView alertMsgTv;
    private Button confirmBtn;
    private Button cancelBtn;
    private int tempId;

    private View.OnClickListener onConfirmBtnClickedListener = null;
    private View.OnClickListener onCancelBtnClickedListener = null;
    public DialogInterface.OnCancelListener dialogCancelListener = null;

    public AcctAlertDialog(Activity context) {
        super(context);
        initCurrentView();
    }

    @Override
    public void initCurrentView() {
        int layoutId = ResourceIdUtil.getLayoutId(mContext, "rt_acct_alert_view");
        // The view is inflated with attachToRoot false and then added explicitly, so the alert's
        // own layout params from the XML are kept while it sits inside the base container.
        alertRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(layoutId, rootRelativeLayout, false);
        rootRelativeLayout.addView(alertRootLayout);

        tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_msg_tv");
        alertMsgTv = (TextView) findViewById(tempId);
        tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_confirm_bt");
        confirmBtn = (Button) findViewById(tempId);
        confirmBtn.setOnClickListener(this);
        tempId = ResourceIdUtil.getId(mContext, "rt_acct_alert_cancel_bt");
        cancelBtn = (Button) findViewById(tempId);
        cancelBtn.setOnClickListener(this);

        // With the close icon hidden here, onCloseClicked, and with it dialogCancelListener, is
        // reached only if a caller later calls showCloseIcon.
        hideCloseIcon();
    }

    public void setConfirmBtnText(String txt) {
        if (confirmBtn != null)
            confirmBtn.setText(txt);
    }

    public void setCancelBtnText(String txt) {
        if (cancelBtn != null)
            cancelBtn.setText(txt);
    }

    public void setAlertMsg(String text) {
        if (alertMsgTv != null)
            alertMsgTv.setText(text);
    }

    public void configureConfirmBtn(boolean isShow, View.OnClickListener listener) {
        if (isShow)
            confirmBtn.setVisibility(View.VISIBLE);
        else
            confirmBtn.setVisibility(View.GONE);

        // A null listener leaves the previously set one in place rather than clearing it, so this
        // method cannot remove a listener.
        if (listener != null)
            onConfirmBtnClickedListener = listener;
    }

    public void configureCancelBtn(boolean isShow, View.OnClickListener listener) {
        if (isShow)
            cancelBtn.setVisibility(View.VISIBLE);
        else
            cancelBtn.setVisibility(View.GONE);

        if (listener != null)
            onCancelBtnClickedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener runs after the dialog has been cancelled. A click on any view other than
        // the two buttons only cancels.
        this.cancel();
        if (v == confirmBtn) {
            if (onConfirmBtnClickedListener != null)
                onConfirmBtnClickedListener.onClick(v);
        } else if (v == cancelBtn) {
            if (onCancelBtnClickedListener != null)
                onCancelBtnClickedListener.onClick(v);
        }
    }

    public void setDialogCancelListener(DialogInterface.OnCancelListener listener) {
        if (listener != null)
            dialogCancelListener = listener;
    }

    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
        // This runs after the base cancel, so the listener hears about a dialog that is already
        // cancelled; button clicks never reach this listener.
        if (dialogCancelListener != null) {
            dialogCancelListener.onCancel(this);
        }
    }
}
