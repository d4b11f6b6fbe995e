/*
 * Describes one ad image identified by its URL. The constructor splits the last path segment into
 * a name and a type. loadImageAndSaveLocallyIfNeeded downloads the image into the app's private
 * files directory under AD_IMAGE_PREFIX plus that segment, and needToShowIt decides whether the
 * image may be displayed. Callers construct it, set showingIt, width, height and linkUrl, call
 * isCached or the loader, then read localSavedPath. Each fresh download first deletes every file
 * carrying the prefix, so the cache keeps only the latest downloaded image; the show timestamp is
 * keyed by originalImageName and stored through R2AdUtils.
 */
package com.evrania.sdk.r2api.ad;

import android.content.Context;
import android.util.Log;

import com.evrania.sdk.common.utils.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class R2AdImage {

    /**
     * Files in getFilesDir whose names start with this prefix are treated as cached ad images and
     * are deleted before each new download.
     */
    public static final String AD_IMAGE_PREFIX = "rtsdkadigdv_";
    /**
     * 86400, compared in needToShowIt against the difference between two R2AdUtils timestamps.
     */
    public static final int AD_IMAGE_SHOW_INTERVAL = 24 * 60 * 60;//24 HOURS

    /**
     * Non-null only after loadImageAndSaveLocallyIfNeeded finds or writes the file; the dialog
     * refuses to show the ad while it is null or empty.
     */
    public String localSavedPath = null;
    public String imageHttpPath = null;
    public String linkUrl = null;
    public String originalImageFullName = null;
    public String originalImageName = null;
    public String imageType = null;
    /**
     * Placeholders; the dialog overwrites them with the server-supplied size, which it then
     * doubles to get pixels.
     */
    public int width = 1000;
    public int height = 1000;
    /**
     * Must be set true by the caller, otherwise needToShowIt returns false without checking any
     * timestamp.
     */
    public boolean showingIt = false;

    private Context mContext;

    public R2AdImage(Context ctx, String httpPath){
        mContext = ctx;
        if(httpPath != null && httpPath.length() > 0 ){
            imageHttpPath = httpPath;
            Log.i("r2_sdk","ad image http path -> " + imageHttpPath);
            try {
                String imageFullName = getImageFullName();
                if(isImageNameValid(imageFullName)){
                    originalImageFullName = imageFullName;
                    Log.i("r2_sdk","ad image full name -> "+originalImageFullName);
                    // The last dot is used, so a.b.png keeps a.b as its name and png as its type.
                    int idx = imageFullName.lastIndexOf(".");
                    originalImageName = imageFullName.substring(0,idx);
                    imageType = imageFullName.substring(idx+1);
                    Log.i("r2_sdk","ad image name -> "+originalImageName);
                    Log.i("r2_sdk", "ad image type -> " + imageType);
                }
            } catch (Exception e) {
                // Name and type are reset together; originalImageFullName keeps whatever was
                // already assigned.
                originalImageName = null;
                imageType = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * check that the full image name has a non-empty name part and a non-empty type part
     * @param imageFullName
     * @return
     */
    private boolean isImageNameValid(String imageFullName){
        boolean isValid = false;
        if(imageFullName != null && imageFullName.length() > 0){
            int lastIndex = imageFullName.length() - 1;
            int dotIndex = imageFullName.lastIndexOf(".");
            // dotIndex > 0 rejects names with no dot (-1) and names like .png (dot at 0); the
            // lastIndex check rejects banner., whose type would be empty.
            if(dotIndex > 0 && dotIndex != lastIndex ){
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * fetch the image name from the http path, i.e. the part after the last '/'
     * @return
     */
    private String getImageFullName(){
        String fullName = null;
        try {
            if(imageHttpPath != null && imageHttpPath.length() > 0){
                int lastdivide = imageHttpPath.lastIndexOf("/");
                if(lastdivide > 0 && lastdivide+1 < imageHttpPath.length()){
                    fullName = imageHttpPath.substring(lastdivide+1);
                }
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
        return fullName;
    }

    /**
     * Returns true only when showingIt is set and more than AD_IMAGE_SHOW_INTERVAL has passed
     * since the timestamp stored for originalImageName. Example: stored 1000 and now 87400 give a
     * duration of 86400, and 86400 - 86400 = 0 is not > 0, so the image stays hidden until one
     * unit later. The dialog stores 1 when the user unchecks its box, which makes the duration far
     * exceed the interval.
     */
    public boolean needToShowIt(){
        Log.e("r2_sdk","needToShowIt is called, showintIt = "+showingIt);
        if(showingIt == false ){//showingIt is in charge of by the sdk server.
            Log.e("r2_sdk","sdk server do not let the ad image show");
            return false;
        }
        //now, we will check if the ad image is showed in the last 24 hours,
        //if it is true, then we do not let the ad image show, otherwise, it will show.
        boolean shouldShow = true;
        long nowTime = R2AdUtils.getNowTimestamp();
        long saveTime = R2AdUtils.getLatestTimestampForShowingAdImage(mContext,originalImageName);
        long duration =  nowTime - saveTime;//difference of time in seconds.
        if(duration - AD_IMAGE_SHOW_INTERVAL > 0){//the time length of the differe is larger than 24 hours
            shouldShow = true;
        }else{
            shouldShow = false;
            Log.e("r2_sdk","palyer decided that the ad image is showed once in the last 24 hours");
        }
        return shouldShow;
    }

    /**
     * check
     * return true if the image has been saved locally
     * else return false;
     */
    public boolean isCached(){
        boolean has = false;
        if( originalImageFullName != null && !"".equals(originalImageFullName) ) {
            // The name must match the one loadImageAndSaveLocallyIfNeeded writes, because
            // openFileOutput also writes into getFilesDir.
            String fileName = AD_IMAGE_PREFIX + originalImageFullName;// cach file name
            File filesDir = mContext.getFilesDir(); // shell : /data/data/<application package>/files
            File r2ImageFile = new File(filesDir,fileName);
            if(r2ImageFile != null && r2ImageFile.exists() ){
               has = true;
            }
        }
        return has;
    }


    /**
     * download image from the http url and save to local folder if it has not been cached already
     */
    public void loadImageAndSaveLocallyIfNeeded() {
        // Reset first so a caller never reads a path left from an earlier call when this call
        // fails or the name is missing.
        localSavedPath = null;
        if( originalImageFullName != null && !"".equals(originalImageFullName) ) {
            String fileName = AD_IMAGE_PREFIX + originalImageFullName;// cach file name
            File filesDir = mContext.getFilesDir(); // shell : /data/data/<application package>/files
            File r2ImageFile = new File(filesDir,fileName);
            if(r2ImageFile != null && r2ImageFile.exists() ){
                localSavedPath = r2ImageFile.getAbsolutePath();
                Log.i("r2_sdk", "found locally saved image at " + localSavedPath);
                return;
            }
            // Runs only when a download is needed, and before it, so old ad images are removed
            // even if the download then fails.
            clearCacheAdImagesIfNeeded();
            byte[] imageBytes = getImageInBytes();
            if(imageBytes != null && imageBytes.length > 0) {
                // Create the file.
                FileOutputStream outStream = null;
                try{
                    // MODE_PRIVATE overwrites any file of that name, and openFileOutput writes
                    // into getFilesDir, which is why r2ImageFile's path is reported as the saved
                    // path.
                    outStream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                    outStream.write(imageBytes);
                    outStream.flush();
                    outStream.close();
                    localSavedPath = r2ImageFile.getAbsolutePath();
                    Log.i("r2_sdk","image is saved to "+localSavedPath);
                }catch (Exception e ){
                    localSavedPath = null;
                    // On a write failure the stream is closed and the partial file deleted, so
                    // isCached will not later report a truncated image as cached.
                    IOUtil.closeStream(outStream);
                    r2ImageFile.delete();
                    e.printStackTrace();
                }
            }else{
                localSavedPath = null;
            }
        }
    }

    /**
     * Deletes every file in the files directory whose name starts with AD_IMAGE_PREFIX, including
     * one with the same name as the image about to be downloaded; failures are logged and ignored.
     */
    private void clearCacheAdImagesIfNeeded(){
        File filesDir = mContext.getFilesDir(); // shell : /data/data/<application package>/files
        try {
            if(filesDir.isDirectory()) {//clear the old local ad image files.
                File[] listFiles = filesDir.listFiles();
                if (listFiles != null && listFiles.length != 0) {
                    for(int i = 0  ; i < listFiles.length ; i++){
                        File f = listFiles[i];
                        String name = f.getName();
                        if(name != null && name.startsWith(AD_IMAGE_PREFIX) ){
                            Log.e("r2_sdk","found r2 ad image name -> "+name);
                            f.delete();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * download the image from the http url and return its bytes, or null on failure
     */
    private byte[] getImageInBytes() {
        if(imageHttpPath == null ) {
            return null;
        }
        URL url = null;
        try {
            url = new URL(imageHttpPath);
        } catch (MalformedURLException e) {
            Log.e("r2_sdk", "getImageInBytes exception - malformed image http path");
            e.printStackTrace();
        }
        if(url == null ){
            return null;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            // Connecting and reading the full body block the calling thread; the dialog runs this
            // from its worker thread.
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            in = conn.getInputStream();
        }catch(Exception e3){
            // On any setup failure the connection is dropped and both references are nulled, so
            // the next block returns null through its guard.
            if(conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.e("r2_sdk","getImageInBytes exception - failed to build the connection");
            e3.printStackTrace();
            conn = null;
            in = null;
        }

        try {
            // Any status other than 200 returns null; the finally block still closes the stream
            // and disconnects.
            if (conn == null
                    || in == null
                    || conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // Reads in 10240-byte chunks until end of stream, holding the whole image in memory
            // before the caller writes it to disk.
            byte[] buf = new byte[10240];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                bout.write(buf, 0, len);
            }
            bout.close();
            Log.e("r2_sdk","successfully download the ad image...");
            return bout.toByteArray();
        }catch(IOException e){
            Log.e("r2_sdk","getImageInBytes exception - failed to load the image bytes");
            e.printStackTrace();
        } finally {
            IOUtil.closeStream(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}
