/*
 * Builds a dialog with confirm and cancel buttons that the back key cannot cancel, fills its
 * content area with one centered text row per string in the array, and sizes the window from the
 * widest row. The constructor measures each row with getViewWidth, adds it through
 * addViewToContent, then passes the largest width to setDialogWidth. Button taps go through
 * onClick to whatever OnChoiceListener was set, and the dialog never dismisses itself on a tap.
 */
package com.evrania.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.DimensionUtil;
import com.evrania.sdk.common.utils.ResourceIdUtil;

public class LoginChoiceDialog extends Dialog implements View.OnClickListener {
	public View mainView;
	
    private LinearLayout dialogContent;
    private Button confirmButton;
    private Button cancelButton;
	
	/**
	 * Horizontal margin in dip added to the widest text width; it is public and static, so
	 * changing it affects every instance built afterwards.
	 */
	public static int SPACE_IN_DIP = 20;
    
    public LoginChoiceDialog(Context context, String[] contentArray) {
        super(context, ResourceIdUtil.getStyleId(context, "r2_base_dialog_style"));
        // 初始化dialog界面
        LayoutInflater inflater = LayoutInflater.from(context);
        // 初始化dialog主布局
        mainView = inflater.inflate(ResourceIdUtil.getLayoutId(context, "r2_login_login_choice_view"), null);
        setContentView(mainView);
        
        setCancelable(false);
        
        dialogContent = (LinearLayout) findViewById(ResourceIdUtil.getId(context, "r2_base_dialog_content"));
        confirmButton = (Button) findViewById(ResourceIdUtil.getId(context, "r2_login_dialog_confirm_btn"));
        cancelButton = (Button) findViewById(ResourceIdUtil.getId(context, "r2_login_dialog_cancel_btn"));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
                
        // Stays 0 for a null or empty array, and in that case the window width is left untouched.
        int maxContentWidth = 0;
		if(contentArray != null && contentArray.length > 0){
			for(String content : contentArray){
				TextView textView = new TextView(context);
				textView.setText(content);
				textView.setTextColor(Color.parseColor("#ff626262"));
				textView.setTextSize(18);
				textView.setGravity(Gravity.CENTER);
				
				// Measured before the view is attached, so this is the natural single-line width
				// of the 18sp text plus 5 px.
				int contentWidth = getViewWidth(textView);
				if(contentWidth > maxContentWidth){
					maxContentWidth = contentWidth;
				}
				
				addViewToContent(textView);
			}
			
			if(maxContentWidth != 0){
				setDialogWidth(maxContentWidth);
			}
		}
    }
    
 	public void addViewToContent(View view){       
 		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
 		dialogContent.addView(view, params); 
 	}
    
    /**
     * Measures with UNSPECIFIED in both directions so the view reports its unconstrained size; a
     * measured width of 200 px returns 205.
     */
    public int getViewWidth(View view){
		int width = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED);
		view.measure(width, height);
		
		return view.getMeasuredWidth() + 5;
	}
    
    /**
     * Writes contentWidth plus the dip margin into the window attribute object, capped at 70% of
     * the screen: at 2x density on a 1080 px screen, 205 becomes 245, while 900 becomes 940 and is
     * cut to 756.
     */
    public void setDialogWidth(int contentWidth){
    	WindowManager.LayoutParams attributes = getWindow().getAttributes();

    	int spaceWidth = DimensionUtil.dip2px(getContext(), SPACE_IN_DIP);
    	attributes.width = contentWidth + spaceWidth;
    	
    	int screenWidth = DimensionUtil.getScreenWidth(getContext());
    	
    	if(attributes.width > (screenWidth * 0.7)){
    		attributes.width = (int)(screenWidth * 0.7);
    	}
    }	
    
    public OnChoiceListener onChoiceListener;

	public void setOnChoiceListener(OnChoiceListener onChoiceListener) {
		this.onChoiceListener = onChoiceListener;
	}
    
	public interface OnChoiceListener {
		void onConfirm();
		void onCancel();
	}
	
	@Override
	public void onClick(View view) {
		if(confirmButton == view){
			if(onChoiceListener != null){
				onChoiceListener.onConfirm();
			}
		}else if(cancelButton == view){
			if(onChoiceListener != null){
				onChoiceListener.onCancel();
			}
		}
	}
}
