/*
 * A password EditText with an eye icon on the right that toggles between hidden and plain-text
 * input. onTouchEvent hit-tests the icon's area and, on release, swaps both the icon through
 * setSeePWDDrawable and the input type. Focus changes and text edits decide whether the icon is
 * attached at all: it shows only while the field is focused and non-empty. A static helper also
 * builds a horizontal shake animation.
 */
package com.evrania.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.evrania.sdk.common.utils.EditTextUtils;
import com.evrania.sdk.common.utils.ResourceIdUtil;
import com.evrania.sdk.common.utils.SizeUtil;

/**
 * 功能描述：只要密码框的眼睛
 */
public class SeePWDEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {
    /**
     * 可见图片
     */
    private Drawable mSeePWDDrawable;
    /**
     * Last focus state from onFocusChange, read by onTextChanged so edits made while unfocused do
     * not show the icon.
     */
    private boolean focused;
    private Context mContext;

    public SeePWDEditText(Context context) {
        this(context, null);
    }

    public SeePWDEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SeePWDEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init uses only its parameter, so assigning mContext afterwards is fine; onTouchEvent
        // needs mContext later.
        init(context);
        mContext = context;
    }

    private void init(Context context) {
        setSeePWDDrawable(context, false);
        setOnFocusChangeListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon band runs from width minus total right padding (icon plus padding) to width
        // minus plain right padding: width 600, padding 20 and a 48 px icon with no drawable
        // padding give 532 < x < 580. With the icon detached both bounds are 580, so no tap
        // matches.
        if (mSeePWDDrawable != null && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {// 判断点击范围
            // Every event inside the band is consumed, so the cursor does not move, but the toggle
            // fires only on ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only an input type of exactly plain text counts as visible; any other value, the
                // password type included, switches to visible.
                if (getInputType() == InputType.TYPE_CLASS_TEXT) {
                    setSeePWDDrawable(mContext, false);
                    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    setSeePWDDrawable(mContext, true);
                    setInputType(InputType.TYPE_CLASS_TEXT);
                }
                EditTextUtils.setETend(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 根据密码是否可见设置drawable
     */
    private void setSeePWDDrawable(Context mContext, boolean isOpen) {
        this.mSeePWDDrawable = getCompoundDrawables()[2];
        if (isOpen) {
            // isOpen true selects the open-eye icon, shown while the text is visible.
            mSeePWDDrawable = getResources().getDrawable(ResourceIdUtil.getDrawableId(mContext, "r2_icon_eye_show"));
        } else {
            mSeePWDDrawable = getResources().getDrawable(ResourceIdUtil.getDrawableId(mContext, "r2_icon_eye_closs"));
        }
        // setBounds后，组件才能正常有drawable
        this.mSeePWDDrawable.setBounds(0, 0, this.mSeePWDDrawable.getIntrinsicWidth(), this.mSeePWDDrawable.getIntrinsicHeight());
        this.setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], this.mSeePWDDrawable, getCompoundDrawables()[3]);
        // 解决要使drawable偏向左边
        int right = SizeUtil.dip2px(mContext, 10);
        setPadding(getPaddingLeft(), getPaddingTop(), right, getPaddingBottom());
    }

    /*
     * 密码框长度改变，隐藏 或 设置图标可见
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            // TextView calls this itself on every change, which keeps the icon in step with
            // emptiness while focused.
            setClearIconVisible(s.length() > 0 ? true : false);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 聚焦改变，处理界面显示状态
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0 ? true : false);
        } else {
            setClearIconVisible(false);
        }

    }

    /**
     * 设置右边显示可见的图标
     */
    protected void setClearIconVisible(boolean visible) {
        // Hiding detaches the drawable but keeps mSeePWDDrawable, so the current eye state comes
        // back when it is shown again.
        Drawable right = visible ? mSeePWDDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation(){
        this.setAnimation(shakeAnimation(5));
    }


    /**
     * 晃动动画
     */
    public static Animation shakeAnimation(int counts){
        // Moves 0 to 10 px on x; CycleInterpolator turns that into a sine, so the view swings
        // between -10 and +10 px counts times over 1000 ms, which is 200 ms per swing for 5.
        Animation translateAnimation = new TranslateAnimation(0,10,0,0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }


}
