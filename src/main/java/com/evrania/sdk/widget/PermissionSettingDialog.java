/*
 * Builds a permission prompt on top of AcctBaseDialog: initCurrentView replaces the base root's
 * children with an inflated layout and caches its title, two content views, two buttons and tip
 * text. Callers then chain the builder-style setters, each returning this, to fill texts and
 * attach click handlers. Null or empty strings and null listeners are ignored, so the layout's own
 * defaults stay in place.
 */
package com.evrania.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.acct.AcctBaseDialog;
import com.evrania.sdk.common.utils.ResourceIdUtil;

public class PermissionSettingDialog extends AcctBaseDialog {

    // 布局控件
    /**
     * 弹窗名称
     */
    private TextView mDialogTitle;
    /**
     * 内容区域
     */
    private LinearLayout mContent;
    private TextView mContent2;
    /**
     * 确认按钮
     */
    private TextView mSure;
    /**
     * 取消按钮
     */
    private TextView mCancel;

    /**
     * 权限提示
     */
    private TextView mPermissionTips;
    private Context mContext;
    /**
     * Views are inflated and looked up with the activity's base context rather than the activity
     * itself.
     */
    private Activity mAct;

    public PermissionSettingDialog(Activity activity) {
        super(activity);
        mAct = activity;
        mContext = activity.getBaseContext();
        this.setCanceledOnTouchOutside(false);
        initCurrentView();
    }


    @Override
    public void initCurrentView() {
        // Clears whatever the base dialog placed in its root so only this layout remains;
        // inflating with attachToRoot false gives the layout the root's layout params without
        // adding it twice.
        rootRelativeLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int layoutId = ResourceIdUtil.getLayoutId(mContext, "rt_permission_dialog");
        LinearLayout layout = (LinearLayout) inflater.inflate(layoutId, rootRelativeLayout, false);
        rootRelativeLayout.addView(layout);
        // Lookups run after the layout is added to the root, so findViewById can reach its views.
        mDialogTitle = (TextView) findViewById(ResourceIdUtil.getId(mContext, "dialog_title"));

        mContent = (LinearLayout) findViewById(ResourceIdUtil.getId(mContext, "content1"));
        mContent2 = (TextView) findViewById(ResourceIdUtil.getId(mContext, "content2"));

        mSure = (TextView) findViewById(ResourceIdUtil.getId(mContext, "sure"));
        mCancel = (TextView) findViewById(ResourceIdUtil.getId(mContext, "cancel"));
        mPermissionTips = (TextView) findViewById(ResourceIdUtil.getId(mContext, "permiss_tip"));

        hideCloseIcon();
    }


    /**
     * A null listener leaves any existing listener in place instead of clearing it.
     */
    public PermissionSettingDialog sureTextOnClickListener(View.OnClickListener onClickListener) {
        if (null != onClickListener) {
            mSure.setOnClickListener(onClickListener);
        }
        return this;
    }

    public PermissionSettingDialog cancelTextOnClickListener(View.OnClickListener onClickListener) {
        if (null != onClickListener) {
            mCancel.setOnClickListener(onClickListener);
        }
        return this;
    }

    /**
     * 设置标题
     */
    public PermissionSettingDialog setTitleText(String str) {
        if (!TextUtils.isEmpty(str)) {
            mDialogTitle.setText(str);
        }
        return this;
    }

    public PermissionSettingDialog setSureText(String str) {
        if (!TextUtils.isEmpty(str)) {
            mSure.setText(str);
        }
        return this;
    }

    /**
     * Switches from the content1 container to the single content2 text; no setter switches it
     * back.
     */
    public PermissionSettingDialog setContentText(String str) {
        if (!TextUtils.isEmpty(str)) {
            mContent.setVisibility(View.GONE);
            mContent2.setVisibility(View.VISIBLE);
            mContent2.setText(str);
        }
        return this;
    }

    /**
     * The named string resource is used as a format pattern with str as its one argument.
     */
    public PermissionSettingDialog setPermissionText(String str) {
        if (!TextUtils.isEmpty(str)) {
            mPermissionTips.setText(String.format(getStringByName("rt_permission_settings_tip_one"), str));
        }
        return this;
    }

    /**
     * true removes the cancel button with GONE, so it keeps no space; false shows it again.
     */
    public PermissionSettingDialog setOneButton(boolean flag) {
        if (flag) {
            mCancel.setVisibility(View.GONE);
        } else {
            mCancel.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
