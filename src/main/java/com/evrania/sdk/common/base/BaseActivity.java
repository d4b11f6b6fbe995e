package com.evrania.sdk.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.ResourceIdUtil;

/**
 * Base of the SDK's own activities: a title bar (a "back to game" link that finishes the activity,
 * and the title from getR2Title) above the view the subclass gives in onCreateView. No layout is
 * shipped for this frame, so it is built in code.
 */
public abstract class BaseActivity extends Activity {

    private LinearLayout titleBar;
    private TextView titleTv;
    private TextView backGameTv;

    /**
     * The page content; null leaves only the title bar.
     */
    public abstract View onCreateView();

    /**
     * The title text; null or empty leaves the title blank.
     */
    public abstract String getR2Title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);

        backGameTv = new TextView(this);
        backGameTv.setText(getString("rt_back_to_game"));
        backGameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addView(backGameTv, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        titleTv = new TextView(this);
        titleTv.setGravity(Gravity.CENTER);
        String title = getR2Title();
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        // The title takes the width left beside the back link.
        titleBar.addView(titleTv, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        root.addView(titleBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View content = onCreateView();
        if (content != null) {
            root.addView(content, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
    }

    public void setR2TitleVisibility(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAnfanBackGameVisibility(boolean visible) {
        backGameTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * The string resource of that name, or "" when there is none.
     */
    public String getString(String name) {
        int id = ResourceIdUtil.getStringId(this, name);
        if (id > 0) {
            return getString(id);
        }
        return "";
    }
}
