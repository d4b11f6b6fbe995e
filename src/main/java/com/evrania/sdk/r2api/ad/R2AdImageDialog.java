/*
 * Shows a server-chosen ad image in a dialog and reports the end through R2AdCallback.onCancel,
 * which fires at most once however the dialog ends. Construction inflates the layout, starts an 8
 * second timer and starts a worker thread that fetches the ad info through R2AdUtils. On that
 * worker, handleResponse stops the timer, builds an R2AdImage, downloads it, then posts
 * showAdImage to the handler bound to the constructing thread's looper. showAdImage decodes the
 * cached file, resizes the window to twice the server size clamped to the screen and shows the
 * image; missing data, a timeout or a failed step calls cancel instead. Each cancel reaches
 * onAdsFinishShowing, whose isDialogCancelledAlready flag later clicks, posts and timer callbacks
 * check.
 */
package com.evrania.sdk.r2api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrania.sdk.common.utils.MetadataHelper;

import java.util.Timer;
import java.util.TimerTask;

public class R2AdImageDialog extends Dialog implements View.OnClickListener {

    /**
     * Bounds only the ad-info request: handleResponse stops the timer as soon as any response
     * arrives, so the image download is not limited by it.
     */
    public static final int LONGEST_WAITING_MILLIS = 8 * 1000;//8s

    public Activity activity = null;
    /**
     * Starts at 1 and keeps that value when the value from MetadataHelper cannot be parsed as an
     * integer; it is written on the constructing thread and read on the worker thread.
     */
    public volatile int gameId = 1;
    public R2AdCallback adCallback = null;
    /**
     * Read from the worker, timer and handler threads; this class only ever sets it to true.
     */
    public boolean isDialogCancelledAlready = false;
    public R2AdImage adImageInfo = null;
    /**
     * 500 x 500 sizes the loading dialog; showAdImage replaces both with twice the server-supplied
     * size.
     */
    public int adImageWidthInPx = 500;
    public int adImageHeightInPx = 500;
    private Handler handler = null;

    private View mainContent;
    private int mainContentId;
    private RelativeLayout loadingLayout;
    private int loadingLayoutId;
    private ProgressBar progressBar;
    private int progressBarId;
    private FrameLayout adMainContentFramelayout;
    private int adMainContentFramelayoutId;

    private RelativeLayout showNoMoreLayout;//显示--今日不再显示
    private int showNoMoreLayoutId;

    private ImageView checkImage;// 点击控制选中状态
    private int checkImageId;
    public TextView checkTextView;
    public int checkTextViewId;

    private RelativeLayout cancelRelativeLayout;
    private int cancelRelativeLayoutId;
    private LinearLayout cancelLayout;
    private int cancelLayoutId;


    private ImageView adImage;
    private int adImageId;
    /**
     * Mirrors the checkbox drawable; true means the current time has been stored as this image's
     * show timestamp.
     */
    private boolean checked = false;//false表示未选重，true表示选重

    private Thread thread = null;
    private Timer timer = null;
    private TimerTask task = null;

    /**
     * With no callback nothing happens; with no activity the callback gets onCancel at once.
     * Otherwise the dialog is built and shown on the activity's UI thread, which is then the
     * thread whose looper the handler binds to.
     */
    public static void showWithCallback(final Activity activity, final R2AdCallback callback) {
        if(callback == null) {
            return;
        }
        if(activity == null) {
            callback.onCancel();
        }else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    new R2AdImageDialog(activity, callback).show();
                }
            });
        }
    }

    /**
     * Constructor.
     *
     * @param activity Site activity.
     * @param callback Site callback.
     */
    public R2AdImageDialog(Activity activity, R2AdCallback callback) {
        // The theme is resolved by resource name at runtime, as are all layout, view and drawable
        // ids in setCustomDialog.
        super(activity, R2AdUtils.getStyleId(activity.getBaseContext(),"rt_ad_img_dialog_style"));
        this.activity = activity;
        // Field initializers have already run here, so obtainGameId's fallback reads gameId's
        // initial value of 1.
        gameId = obtainGameId(this.activity.getBaseContext());
        adCallback = callback;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setCustomDialog();
    }

    // obtain the game id from the manifest
    private int obtainGameId(Context ctx){
        String gameIdStr = MetadataHelper.getGameId(ctx);
        int gid = gameId;
        try{
            // A null or non-numeric value throws; the exception is caught and the fallback is
            // returned.
            gid = Integer.parseInt(gameIdStr);
        }catch (Exception e ){
            e.printStackTrace();
        }
        return gid;
    }

    private void setCustomDialog() {
        //find the layout id
        mainContentId = R2AdUtils.getLayoutId(getContext(),"rt_ad_img_dialog");
        mainContent = LayoutInflater.from(getContext()).inflate(mainContentId,null);
        setContentView(mainContent);
        //计算和调整宽高
        processImageSize();
        // Sizes the window for the loading state from the 500 x 500 defaults; processImageSize
        // narrows them only on screens narrower than 550 px, since its limit is screen width minus
        // 50.
        setDialogSize(adImageWidthInPx,adImageHeightInPx);
        //dialog取消回调事件
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached by every cancel(): the close button, a touch outside, the back key, the
                // timeout or a failed step.
                onAdsFinishShowing();
            }
        });

        //加载中layout
        loadingLayoutId = R2AdUtils.getId(getContext(),"rt_ad_load_layout");
        loadingLayout = (RelativeLayout) findViewById(loadingLayoutId);
        // All three panes start hidden; the loading pane appears only when a download is needed,
        // and the main content only in showAdImage.
        loadingLayout.setVisibility(View.GONE);
        //进度条
        progressBarId = R2AdUtils.getId(getContext(),"rt_ad_load_progress_bar");
        progressBar = (ProgressBar) findViewById(progressBarId);
        progressBar.setVisibility(View.GONE);
        //图片主界面
        adMainContentFramelayoutId = R2AdUtils.getId(getContext(),"rt_ad_maincontent_layout");
        adMainContentFramelayout = (FrameLayout) findViewById(adMainContentFramelayoutId);
        adMainContentFramelayout.setVisibility(View.GONE);

        //下方显示不在提示layout
        showNoMoreLayoutId = R2AdUtils.getId(getContext(),"rt_ad_show_no_more_layout");
        showNoMoreLayout = (RelativeLayout) findViewById(showNoMoreLayoutId);
        checkImageId = R2AdUtils.getId(getContext(),"rt_ad_check_iv");
        checkImage = (ImageView) findViewById(checkImageId);
        // The checkbox always starts unchecked, whatever timestamp is stored for the image.
        checked = false;
        checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(),"rt_ad_unchecked"));
        checkImage.setClickable(true);
        checkImage.setOnClickListener(this);
        checkTextViewId = R2AdUtils.getId(getContext(),"rt_ad_check_tv");
        checkTextView = (TextView) findViewById(checkTextViewId);
        //关闭按钮和关闭按钮的layout
        cancelRelativeLayoutId = R2AdUtils.getId(getContext(),"rt_ad_cancel_relativelayout");
        cancelRelativeLayout = (RelativeLayout) findViewById(cancelRelativeLayoutId);
        cancelLayoutId = R2AdUtils.getId(getContext(),"rt_ad_cancel_layout");
        cancelLayout = (LinearLayout) findViewById(cancelLayoutId);
        cancelLayout.setClickable(true);
        cancelLayout.setOnClickListener(this);

        //图片
        adImageId = R2AdUtils.getId(getContext(),"rt_ad_image_view");
        adImage = (ImageView) findViewById(adImageId);
        adImage.setClickable(true);
        adImage.setOnClickListener(this);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);

        try {
            Log.i("rt_sdk", "R2AdImageDialog created in the thread = "+Thread.currentThread().getId());
            // Binds to the current thread's looper, so construction must happen on a looper
            // thread; if creating the handler throws, the dialog cancels itself and reports
            // through the callback.
            handler = new Handler(Looper.myLooper());// must be new in UI  thread
        }catch(Exception e){
            e.printStackTrace();
            Log.e("rt_sdk", "failed to create the handler");
            handler = null;
        }

        if(handler == null){
            cancel();
        }else {
            //开始请求广告信息
            startTheTimer();//start the timer
            // The timer was started just before this, so it covers the whole ad-info request.
            retrieveAdImageInfo();
        }
    }

    /**
     * 请求广告信息
     */
    public void retrieveAdImageInfo() {
        // The request and the later image download both run on this thread, keeping network work
        // off the UI thread.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String responseString = R2AdUtils.retrieveAdImageInfo(getContext(), gameId + "");
                handleResponse(responseString);
            }
        });
        thread.start();

    }// end of method

    public void handleResponse( String responseString) {
        // Stopped first so a timeout cannot fire while the response is processed or the image
        // downloads; an empty response still cancels.
        stopTheTimer();// cancel the timer immediately.
        if (TextUtils.isEmpty(responseString)) {
            cancel();
        }else {
            R2AdResponse response = new R2AdResponse();
            response.initWithJsonString(responseString);
            // Only status 1 with a non-null image URL produces an ad; any other status, or an
            // unparseable reply that leaves status at Integer.MIN_VALUE, leaves adImageInfo null
            // so showAdImage cancels.
            if(response.status == 1 && response.imageUrl != null) {//处理广告
                // 显示广告图片
                adImageInfo = new R2AdImage(getContext(),response.imageUrl);
                adImageInfo.linkUrl = response.imageLinkUrl;
                adImageInfo.width = response.width;
                adImageInfo.height = response.height;
                // Setting showingIt lets needToShowIt go on to its timestamp check.
                adImageInfo.showingIt = true;
            }else {
                adImageInfo = null;
            }
            if(adImageInfo != null){
                // The progress pane is shown only for an actual download; a cached image goes
                // straight to display.
                if(!adImageInfo.isCached()){
                    showLoadingImageProgress();
                }
                // Blocks this worker until the file is saved or the download fails; localSavedPath
                // then tells showAdImage which case happened.
                adImageInfo.loadImageAndSaveLocallyIfNeeded(); //能够加快显示的速度
            }
            // This check only stops the post; showAdImage repeats it because the dialog may be
            // cancelled after posting.
            if(!isDialogCancelledAlready){
                showAdImageInThread(); //进入主线程
            }
        }
    }

    /**
     * Posts through the handler so the views are changed on the thread that created them.
     */
    public void showLoadingImageProgress(){
        if(isDialogCancelledAlready == false && handler != null ){
            handler.post(new Runnable(){
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 展示广告
     */
    private void showAdImageInThread() {
        if(isDialogCancelledAlready == false && handler != null ){
            handler.post(new Runnable(){
                @Override
                public void run() {
                    showAdImage();
                }
            });
        }
    }

    /**
     * Runs on the handler's thread. Cancels when there is no ad, no saved file, a non-positive
     * width or height, a show within the interval, or a file that will not decode.
     */
    public void showAdImage(){
        if (isDialogCancelledAlready == true){
            return;
        }
        if(adImageInfo == null) {//没获取到广告信息、直接开始游戏
            cancel();
        } else {
            if(adImageInfo.localSavedPath == null || adImageInfo.localSavedPath.length() <= 0){
                cancel();
                return;
            }else if(adImageInfo.width <= 0 || adImageInfo.height <= 0){
                Log.e("r2_sdk", "no size info for the ad image is provided");
                cancel();
                return;
            }
            // find out whether we need to display the ad image
            boolean needToShowAdImage = adImageInfo.needToShowIt();
            if(!needToShowAdImage ){
                cancel();
            }else {
                Bitmap bm = BitmapFactory.decodeFile(adImageInfo.localSavedPath);
                if(bm == null){
                    Log.e("r2_sdk", "failed to create the bitmap");
                    cancel();
                    return;
                }
                // The window is dismissed, resized and shown again at the end with the image pane
                // visible; dismiss does not invoke the cancel listener, so the callback is not
                // fired here.
                dismiss();
                // Example: a server size of 600 x 400 becomes 1200 x 800 px; on a 1080 px wide
                // screen processImageSize narrows it to 1030 x 686, keeping the aspect ratio.
                adImageWidthInPx = adImageInfo.width*2;
                adImageHeightInPx = adImageInfo.height*2;
                processImageSize();
                setDialogSize(adImageWidthInPx,adImageHeightInPx);

                adImage.setClickable(true);
                adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                adImage.setImageBitmap(bm);
                // The image fills the width and takes the computed height; FIT_XY stretches the
                // bitmap to that box.
                adImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        adImageHeightInPx));

                loadingLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                adMainContentFramelayout.setVisibility(View.VISIBLE);
                // Brings the checkbox row and the close button above the image within their
                // parents, so they stay visible and clickable.
                showNoMoreLayout.bringToFront();
                cancelRelativeLayout.bringToFront();
                show();
            }
        }
    }

    /**
     * fix the ad image -> width and height
     */
    public void processImageSize() {
        // 处理宽高
        int maxw = R2AdUtils.getScreenWidth(getContext())-50;
        // Only ever narrows. The height is scaled by the same ratio as the width, the 0.1 offsets
        // keep the divisor non-zero, and the cast truncates. Height is not limited here;
        // setDialogSize clamps it.
        if(adImageWidthInPx > maxw){
            //计算新的高
            adImageHeightInPx = (int) (adImageHeightInPx * ((maxw + 0.1) / (adImageWidthInPx + 0.1)));
            adImageWidthInPx = maxw;
        }
        Log.e("r2_sdk","after called processImageSize -> width="+adImageWidthInPx+",height="+adImageHeightInPx);
    }

    //设置dialog的宽高
    public void setDialogSize(int w,int h){
        // Zero or negative sizes leave the window attributes untouched.
        if(w <= 0 || h <= 0 ){
            return;
        }
        // Each dimension is clamped on its own to the screen size minus 50, so a too-tall image
        // gets a shorter window while its width stays the same.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int maxw = R2AdUtils.getScreenWidth(getContext())-50;
        int maxh = R2AdUtils.getScreenHeight(getContext())-50;
        Log.e("r2_sdk","maxw = "+maxw+",maxh = "+maxh);
        if(w > maxw ){
            lp.width = maxw;
        }else{
            lp.width = w;
        }
        if(h > maxh){
            lp.height = maxh;
        }else{
            lp.height = h;
        }
        Log.e("r2_sdk","now,dialog width = "+lp.width+",height = "+lp.height);
    }

    //dialog关闭时的回调
    public void onAdsFinishShowing() {
        Log.e("r2_sdk","onAdsFinishShowing() called");
        // Stopped here too, because the user can cancel before any response arrives and the timer
        // would otherwise still fire.
        stopTheTimer();//cancel the timer
        // This flag makes the callback fire at most once and stops later clicks, posts and
        // timeouts from acting. Clearing activity also stops link clicks.
        if(!isDialogCancelledAlready) {
            isDialogCancelledAlready = true;
            activity = null;
            if(adCallback != null) {
                adCallback.onCancel();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(isDialogCancelledAlready){
            return;
        }
        int id = v.getId();
        // Links open only for http and https URLs, and only while activity is still set.
        if ( adImage != null && v == adImage) {//点击广告图片
            if(adImageInfo != null && adImageInfo.linkUrl != null && !"".equalsIgnoreCase(adImageInfo.linkUrl)
                    && activity != null && (  adImageInfo.linkUrl.startsWith("http:")
                                      || adImageInfo.linkUrl.startsWith("https:") )
                    ){
                Uri uri = Uri.parse(adImageInfo.linkUrl);
                Intent it = new Intent(Intent.ACTION_VIEW,uri);
                activity.startActivity(it);
            }
        }else if(id == cancelLayoutId ) {
            // The close and checkbox branches compare ids resolved by name in setCustomDialog.
            cancel();
        }else if(id == checkImageId ){
            try {
                // Checking stores the current time, so needToShowIt hides this image for the next
                // interval; unchecking stores 1, which makes the elapsed time huge so the image
                // shows next time. If adImageInfo is null the save throws, the exception is
                // swallowed and checked is not flipped.
                if(checked == false ) {//still unchecked
                    checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(),"rt_ad_checked"));
                    R2AdUtils.saveLatestTimestampForShowingAdImage(getContext(), adImageInfo.originalImageName, R2AdUtils.getNowTimestamp());
                }else {//currently, it is checked
                    checkImage.setImageResource(R2AdUtils.getDrawableId(getContext(),"rt_ad_unchecked"));
                    R2AdUtils.saveLatestTimestampForShowingAdImage(getContext(), adImageInfo.originalImageName, 1L);
                }
                checked = !checked;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the timer's thread, so it only posts; the flag is tested again inside the runnable
     * because the dialog may finish between the post and the run.
     */
    public void onTimesUp(){
        Log.e("r2_sdk","onTimesUp CALLED");
        if(isDialogCancelledAlready == false && handler != null ){
            handler.post(new Runnable(){
                public void run() {
                    if ( isDialogCancelledAlready == false ) {
                        cancel();
                    }
                }
            });
        }
    }

    /**
     * Synchronized with stopTheTimer, which the worker thread and onAdsFinishShowing call, so the
     * two never interleave on the shared timer field. Any previous timer is cancelled, and the new
     * one is a daemon timer that fires onTimesUp once after LONGEST_WAITING_MILLIS.
     */
    public synchronized void startTheTimer(){
        Log.i("r2_sdk","startTheTimer called");
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        // The old task needs no separate cancel, since cancelling its timer already discarded it.
        if(task != null ){
            task = null;
        }
        task = new TimerTask(){
            @Override
            public void run() {
                onTimesUp();
            }
        };
        timer = new Timer(true);
        timer.schedule(task,LONGEST_WAITING_MILLIS);
    }

    /**
     * Safe to call repeatedly: a null timer is skipped, and cancelling discards the pending
     * onTimesUp if it has not run yet.
     */
    public synchronized void stopTheTimer(){
        Log.i("r2_sdk","stopTheTimer called");
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

}// end of class
