/*
 * Shows a full-screen translucent dialog containing a centered indeterminate spinner, tinted one
 * fixed color, that dismisses itself a minute after it is shown. The constructor builds the view
 * and a CountDownTimer whose onFinish calls dismiss. onStart and onStop drive that timer.
 */
package com.evrania.sdk.google.iab.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载时显示的动画, 60秒后自动关闭
 */
public class R2LoadingView extends Dialog {

    private CountDownTimer countDownTimer;

    public R2LoadingView(Activity activity) {
        // The theme argument makes the dialog full-screen and translucent, with no title bar.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        Context context = activity.getApplicationContext();
        initView(context);
    }

    private void initView(Context context) {
        // Touches outside the spinner do not close the dialog.
        setCanceledOnTouchOutside(false);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.CENTER;
        ProgressBar p = new ProgressBar(context);
        Drawable materialDrawable = p.getIndeterminateDrawable();
        // SRC_IN keeps the spinner drawable's shape and replaces its color with the given one.
        materialDrawable.setColorFilter(Color.parseColor("#DE3F05"), PorterDuff.Mode.SRC_IN);
        root.addView(p, rootParams);
        setContentView(root);
        // 60 * 1000 = 60000 ms in total with a tick every 1000 ms. onTick is empty, so only
        // onFinish has any effect.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                R2LoadingView.this.dismiss();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The minute counts from each show, so a dialog shown again after a dismiss closes itself too.
        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops a late dismiss after the dialog stops; onStart starts it again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
