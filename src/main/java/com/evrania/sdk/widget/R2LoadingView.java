/*
 * Shows a full-screen translucent dialog holding only a centered indeterminate spinner tinted by a
 * color filter, and tapping outside does not dismiss it.
 */
package com.evrania.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evrania.sdk.acct.BaseDialog;

public class R2LoadingView extends BaseDialog{
    public R2LoadingView(Activity activity) {
        // The translucent fullscreen theme keeps the activity visible behind the spinner.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Context context = activity.getBaseContext();
        initView(context);
    }

    private void initView(Context context){
        setCanceledOnTouchOutside(false);

        FrameLayout mainView = new FrameLayout(context);
        mainView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        ProgressBar progressBar = new ProgressBar(context);
        // SRC_IN keeps the spinner drawable's shape and replaces its color with the given one.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#DE3F05"), PorterDuff.Mode.SRC_IN);
        mainView.addView(progressBar, params);
        
        setContentView(mainView);
    }
}
