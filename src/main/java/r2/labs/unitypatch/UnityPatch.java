/*
 * Sets up hot patching for a Unity Android app and also offers asset, OBB and file helpers. Init
 * records the Application and asset manager, then picks an ABI that has a CRC list in the assets
 * (IsSupportedHook via SetLibAbi), and SetPath builds every source and patch path from that ABI.
 * It then checks update/current against its CRC files, promotes a staged update/patch, and
 * rebuilds update/current from the installed APK when it is still invalid. Last, it puts the patch
 * library directory at the front of the class loader's native search path, loads the patched
 * libraries and passes all paths to native HookInit. Nearly every method reads the static context
 * and path fields, so Init must run before the rest of the API is used.
 */
package r2.labs.unitypatch;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.github.sisong.ApkPatch;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import r2.labs.ziptools.ZipTools;

/**
 * Holds only static members, so the whole process shares one patch state. The path fields near the
 * bottom stay null until SetPath runs inside Init.
 */
public class UnityPatch {
    private static final String TAG = "UnityPatch";
    /**
     * Taken from the Application in Init. The asset helpers and ZipTools calls below read the
     * APK's assets through it.
     */
    private static AssetManager assetManager;
    /**
     * Set once by the first Init call. Every path getter and package lookup goes through it, so
     * they fail with a NullPointerException if called earlier.
     */
    private static Application mContext;
    /**
     * Filled lazily by SetLibAbi. An empty string means no supported ABI ships a matching
     * "<abi>.zip.crc" asset, and then IsSupportedHook turns hooking off.
     */
    private static String LibAbi;
    /**
     * The package versionName, read on every Init call. AddPackVersionFile and NewVersionPack
     * compare against it.
     */
    private static String VerName = null;
    private static boolean IsFreeReflection = true;
    /**
     * Makes Init run its setup once per process. It is set even when setup throws, so a failed
     * setup is not retried.
     */
    private static boolean IsInitComplete = false;
    /**
     * Set by LoadLibrary to PatchSoDir after a library from that directory has been loaded. It
     * stays null when nothing was loaded.
     */
    public static String nativeLibraryDir;

    /**
     * Any exception from the File check counts as "not present", so this returns false rather than
     * throwing.
     */
    public static  boolean fileIsExists(String strFile)
    {
        try
        {
            File f=new File(strFile);
            if(f.exists())
            {
                return true;
            }

        }
        catch (Exception e)
        {

        }

        return false;
    }


    /**
     * Reads a manifest meta-data value as a string. It returns "" when the key has no value or the
     * package lookup fails.
     */
    public static String GetAndroidMetaData(String key) {
        String v ="";
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Object o=app.metaData.get(key);
            if(o!=null){
                v=o.toString();
            }

            Log.i(TAG, "GetAndroidMetaData:key(" + key + "):(" + v + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns false without touching the destination when the source is missing, is not a regular
     * file or is not readable. An existing destination is overwritten, and any copy exception is
     * printed and reported as false.
     */
    public static boolean CopyFile(String srcFileName, String destFileName){
        try{

            File srcFile=new File(srcFileName);
            if (!srcFile.exists())
            {
                return false;
            }

            if (!srcFile.isFile())
            {
                return false;
            }

            if (!srcFile.canRead())
            {
                return false;
            }

            // try-with-resources closes both streams even when a read or write fails midway. The 1
            // KiB buffer only affects how many read/write rounds the copy takes.
            try (InputStream is = new FileInputStream(srcFile);
                 FileOutputStream fos = new FileOutputStream(destFileName)) {
                int bytesRead = 0;
                byte[] buf = new byte[1024];
                while (-1 != (bytesRead = is.read(buf))) {
                    fos.write(buf, 0, bytesRead);
                }

                fos.flush();
            }
            return true;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Implemented in the unitypatch library loaded by the static block. Init calls it once, at the
     * end of a successful setup, with the debug flag and the resolved paths in this order.
     */
    private native static void HookInit(
                int debug,
                String PatchSoPath,
                String SourceSoPath,
                String ApkSoPath,
                String PatchPath,
                String SourceAssetsPath,
                String PatchAssetsZip,
                String SourceIl2CppPath,
                String PatchIl2CppPath,
                String ExternalFilesPath,
                String ExternalPath,
                String DataFilePath,
                String DataPath);


    /**
     * Tests the FLAG_DEBUGGABLE bit of the app's flags; Init turns the result into 1 or 0 for
     * HookInit.
     */
    private static boolean IsApkDebugable(Context context) {
        try {
            ApplicationInfo info= context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) !=0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs both a detected ABI and the BaseDexClassLoader class, since HookNativeDir rewrites
     * that loader's fields. Calling GetLibAbi here is what first fills LibAbi, and SetPath relies
     * on that.
     */
    public static boolean IsSupportedHook(){
        return (!GetLibAbi().equals("")) && HasDexClassLoader();
    }

    /**
     * Applies the downloaded diff only when CheckDiff passes, that is, when both version files
     * exist and update/current passes every CRC check. Otherwise it returns false and leaves the
     * files as they are.
     */
    public static boolean PatchUpdate(){
        if(CheckDiff()){
            return PatchDiff();
        }
        return false;
    }

    public static String GetPatchPath(){
        // Returns update/current under the files directory once SetPath has run, and null before
        // that.
        return PatchDir;
    }

    public static String GetPatchVersion(){
        // Returns the text of update/current/version.txt, or "" when that file is absent.
        File file = new File(PatchVersionFile);
        if (file.exists()){
            return ZipTools.LoadTextFile(PatchVersionFile);
        }
        return "";
    }

    public static String GetNewPatchDiffVersion(){
        // Returns the version text of the downloaded diff in update/temp/diff, or "" when it is
        // absent.
        File file = new File(NewPatchDiffVersionFile);
        if (file.exists()){
            return ZipTools.LoadTextFile(NewPatchDiffVersionFile);
        }
        return "";
    }

    public static String GetNewPatchVersion(){
        // Returns the version text of the staged patch, which PatchDiff copies in after a
        // successful diff, or "" when it is absent.
        File file = new File(NewPatchVersionFile);
        if (file.exists()){
            return ZipTools.LoadTextFile(NewPatchVersionFile);
        }
        return "";
    }

    public static String GetNewPatchDiffPath(){
        // Builds the same path as NewPatchDiff in SetPath. An updater places lib.diff, base.diff,
        // their .crc files and version.txt here for PatchDiff.
        return mContext.getFilesDir().getAbsolutePath() + "/update/temp/diff";
    }

    public static String GetNewPatchPath(){
        // Builds the same path as NewPatchDir in SetPath. PatchDiff writes the new archives here,
        // and the next PatchNew promotes them.
        return mContext.getFilesDir().getAbsolutePath() + "/update/patch";
    }

    /**
     * Tells whether the asset can be opened. A missing asset causes a printed IOException and a
     * false result, and an opened stream is closed again straight away.
     */
    public static boolean HaveAssetsFile(String fileName)
    {
        InputStream is = null;
        try {
            is = assetManager.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != is)
        {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Follows the main-expansion naming. For example, package "pkg" with versionCode 12 gives
     * <external storage>/Android/obb/pkg/main.12.pkg.obb.
     */
    public static String GetObbFileName(){
        File storageDir = Environment.getExternalStorageDirectory();
        String obbfilestr = storageDir + "/Android/obb/" + mContext.getPackageName() + File.separator + "main." + GetVersionCode() + "." + mContext.getPackageName() + ".obb";
        Log.i(TAG, "obbfilestr:" + obbfilestr);
        return obbfilestr;
    }

    public static boolean HaveObbFile(){
        // A missing file and an unreadable storage location both give false.
        File file = new File(GetObbFileName());
        Log.i(TAG, "HaveObbFile:" + file.exists());
        return file.exists();
    }

    /**
     * Memo for CheckObbFile. It is set once the first check finishes, so later calls return the
     * stored result.
     */
    private static boolean InitCheckObb = false;
    /**
     * The stored result of the OBB CRC check.
     */
    private static boolean CheckObb = false;
    /**
     * Entry name to expected CRC, parsed from the obb.crc asset. It is null when that asset could
     * not be read or parsed.
     */
    private static Map<String,Long> ObbFileCrcMap = null;

    /**
     * Checks the OBB once and returns the stored result afterwards, including a stored false. If
     * an exception escapes before InitCheckObb is set, the memo stays empty and the next call
     * tries again.
     */
    public static boolean CheckObbFile(){

        try {
            if (!InitCheckObb) {

                ObbFileCrcMap = new HashMap<>();
                InputStream inputStream = null;
                try {
                    inputStream = assetManager.open("obb.crc");
                    InputStreamReader rd = new InputStreamReader(inputStream, "UTF-8");
                    BufferedReader br = new BufferedReader(rd);
                    String s;

                    // Only lines that contain a colon are used; blank lines and lines without a
                    // colon are skipped. A bad number throws, which sends control to the catch
                    // that drops the whole map.
                    while ((s = br.readLine()) != null) {
                        if (!s.equals("") && s.contains(":")) {
                            String arrs[] = s.split(":");
                            // For a line "Data/a.bin:12345", the key is "Data/a.bin" and the value
                            // is 12345L. Any text after a second colon is ignored.
                            ObbFileCrcMap.put(arrs[0], Long.parseLong(arrs[1]));
                        }
                    }
                } catch (Exception e) {
                    ObbFileCrcMap = null;
                    e.printStackTrace();
                }

                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (ObbFileCrcMap != null) {
                    // Compares the OBB zip's entries with the expected CRCs. The details of the
                    // comparison live in ZipTools.
                    CheckObb = ZipTools.CheckCRCZip(GetObbFileName(), ObbFileCrcMap);
                    Log.i(TAG, "ObbFileCrcMap.CheckCRCZip = " + CheckObb);
                } else {
                    Log.i(TAG, "ObbFileCrcMap = null");
                    CheckObb = false;
                }

                // Set only after a result has been stored, so the costly parse and zip scan happen
                // at most once after a successful pass.
                InitCheckObb = true;

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.i(TAG, "CheckObbFile:" + CheckObb);
        return CheckObb;
    }

    /**
     * Answers whether an asset is packed in the OBB. That requires the OBB to exist, pass
     * CheckObbFile and list the name as a key in obb.crc. Any other case, or an exception, returns
     * false.
     */
    public static boolean HaveAssetsFileForObb(String fileName)
    {

        try {
            if (HaveObbFile() && CheckObbFile()) {
                if (ObbFileCrcMap != null) {
                    Log.i(TAG, "ObbFileCrcMap.containsKey(" + fileName + ")=" + ObbFileCrcMap.containsKey(fileName));
                    return ObbFileCrcMap.containsKey(fileName);
                } else {
                    Log.i(TAG, "ObbFileCrcMap == null");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Extracts one file from the OBB into the external files directory under the same relative
     * name. It returns false when the name is not in the OBB or the extraction throws.
     */
    public static boolean ExportAssetsFileForObb(String fileName){
        if (HaveAssetsFileForObb(fileName)) {
            boolean result = true;
            try {
                result = ZipTools.UnZipTargetFile(GetObbFileName(), fileName, mContext.getExternalFilesDir("").getPath() + "/" + fileName);
                Log.i(TAG, "ZipTools.UnZipTargetFile(" + fileName + ")" + "=" + result);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }
        return false;
    }

    /**
     * Copies one APK asset into the external files directory under the same relative path. It
     * returns "1" on success, or the IOException message on failure, so callers must compare with
     * "1" rather than test for null.
     */
    public static String ExportAssetsFile(String fileName)
    {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assetManager.open(fileName);
            String targetDir = mContext.getExternalFilesDir("").getPath() + "/" + fileName;
            // Parent directories are created for both separator styles. For example, "Data/x.bin"
            // creates <external files>/Data before the file is opened.
            int index1=targetDir.lastIndexOf("\\");
            if(index1!=-1){
                File file2 = new File(targetDir.substring(0, index1));
                file2.mkdirs();
            }

            int index2=targetDir.lastIndexOf("/");
            if(index2!=-1){
                File file3 = new File(targetDir.substring(0, index2));
                file3.mkdirs();
            }

            fos = new FileOutputStream(targetDir);
            int bytesRead = 0;
            byte[] buf = new byte[10 * 1024];
            while ((bytesRead = is.read(buf)) != -1) {
                fos.write(buf, 0, bytesRead);
            }

            fos.flush();
            fos.close();
            is.close();

            return "1";
        } catch (IOException e) {
            e.printStackTrace();

            if (null != is) {
                try {
                    is.close();
                }catch (IOException e2){
                    e2.printStackTrace();
                }
            }

            if (null != fos) {
                try {
                    fos.close();
                }catch (IOException e2){
                    e2.printStackTrace();
                }
            }

            return e.getMessage();
        }

    }

    /**
     * Reads a whole asset into memory in 10 KiB chunks and returns the bytes. On IOException both
     * streams are closed and null is returned.
     */
    public static byte[] LoadAssetsFile(String fileName)
    {
        InputStream is = null;
        ByteArrayOutputStream baos = null;

        try {
            is = assetManager.open(fileName);
            baos = new ByteArrayOutputStream();
            int bytesRead = 0;
            byte[] buf = new byte[10 * 1024];
            while ((bytesRead = is.read(buf)) != -1) {
                baos.write(buf, 0, bytesRead);
            }

            byte[] fileBytes = baos.toByteArray();
            baos.close();
            is.read(fileBytes);
            is.close();

            return fileBytes;
        } catch (IOException e) {
            e.printStackTrace();

            if (null != is) {
                try {
                    is.close();
                }catch (IOException e2){
                    e2.printStackTrace();
                }
            }

            if (null != baos) {
                try {
                    baos.close();
                }catch (IOException e2){
                    e2.printStackTrace();
                }
            }

            return null;
        }

    }

    /**
     * Gates PatchUpdate. It requires both the current version file and the diff version file, then
     * runs the full CRC check on update/current, the base the diff will be applied to.
     */
    public static boolean CheckDiff(){
        File patch_version_file = new File(PatchVersionFile);
        File diff_version_file = new File(NewPatchDiffVersionFile);
        if (diff_version_file.exists() && patch_version_file.exists()){
            return PatchCheck(PatchSoDir,PatchSoZip,PatchSoZipCrc,PatchAssetsZip,PatchAssetsZipCrc);
        }
        return false;
    }

    /**
     * Promotes a staged update into update/current. It first unzips the staged library archive if
     * there is one, checks the staged tree, then swaps directories. It returns true only when the
     * swap branch ran. An unzip IOException is printed and the check goes on with whatever was
     * extracted.
     */
    public static boolean PatchNew(){
        Log.i(TAG,"PatchNew");
        try {
            File apk_file = new File(NewPatchSoZip);
            if (apk_file.exists()){
                ZipTools.UnZip(NewPatchSoZip,NewPatchSoDir);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The staged tree must match its own CRC files before it replaces the active one. A failed
        // check leaves update/patch in place and update/current unchanged.
        if (PatchCheck(NewPatchSoDir, NewPatchSoZip, NewPatchSoZipCrc, NewPatchAssetsZip, NewPatchAssetsZipCrc)) {
            File patch = new File(NewPatchDir);
            if (patch.exists()) {
                // The active tree is first moved aside to update/currentTemp, so update/current is
                // free for the staged tree. The temp copy is deleted once the rename has been
                // attempted.
                String newPatchDirTemp = PatchDir + "Temp";
                File oldPatch = new File(PatchDir);
                File oldPatchTemp = new File(newPatchDirTemp);
                if (oldPatch.exists()) {
                    oldPatch.renameTo(oldPatchTemp);
                }
                patch.renameTo(new File(PatchDir));
                ZipTools.DeleteDirectory(newPatchDirTemp);
                return true;
            }
        } else {
            Log.i(TAG, "PatchCheck.NewPatchSoDir == false");
        }

        return false;
    }



    /**
     * Wraps ZipTools.UnZip and only prints an IOException, so the caller gets no signal that
     * extraction failed.
     */
    public static void UnZip(String zipFile,String targetDir){
        try{
            ZipTools.UnZip(zipFile,targetDir);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new staged update from update/current plus the downloaded binary diffs. The library
     * and assets zips are each patched into update/patch, then the matching CRC files and
     * version.txt are copied next to them. It returns true only when both patches return 0 and the
     * copies succeed.
     */
    public static boolean PatchDiff(){

        Log.i(TAG,"PatchDiff");

        // Clears earlier staged output first, so files from an older update cannot mix with the
        // new one.
        ZipTools.DeleteDirectory(NewPatchDir);

        // Parent directories of both output zips must exist before ApkPatch writes them. For an
        // arm64-v8a build this creates files/update/patch/lib and files/update/patch/assets.
        int splitpos = NewPatchSoZip.lastIndexOf("\\");
        if (splitpos != -1) {
            File createdir = new File(NewPatchSoZip.substring(0, splitpos));
            createdir.mkdirs();
        }

        splitpos = NewPatchSoZip.lastIndexOf("/");
        if (splitpos != -1) {
            File createdir = new File(NewPatchSoZip.substring(0, splitpos));
            createdir.mkdirs();
        }

        splitpos = NewPatchAssetsZip.lastIndexOf("\\");
        if (splitpos != -1) {
            File createdir = new File(NewPatchAssetsZip.substring(0, splitpos));
            createdir.mkdirs();
        }
        splitpos = NewPatchAssetsZip.lastIndexOf("/");
        if (splitpos != -1) {
            File createdir = new File(NewPatchAssetsZip.substring(0, splitpos));
            createdir.mkdirs();
        }

        // Sets the downloaded diff inputs to owner-only mode 700 before they are read.
        Chmod(NewPatchSoZipDiff);
        Chmod(NewPatchAssetsZipDiff);
        Chmod(NewPatchSoZipDiffCrc);
        Chmod(NewPatchAssetsZipDiffCrc);
        Chmod(NewPatchDiffVersionFile);
        // Rebuilds the library zip from update/current's zip and lib.diff into update/patch, with
        // PatchZipTempDir as working space. A return of 0 is treated as success.
        int ApkPatchRet1 = ApkPatch.patch(PatchSoZip,NewPatchSoZipDiff,NewPatchSoZip,1024*1024,PatchZipTempDir,8);
        Log.d(TAG, "PatchDiff: ApkPatch.patch(PatchSoZip,NewPatchSoZipDiff,NewPatchSoZip,0) == " + ApkPatchRet1);

        int ApkPatchRet2 = ApkPatch.patch(PatchAssetsZip,NewPatchAssetsZipDiff,NewPatchAssetsZip,1024*1024,PatchZipTempDir,8);
        Log.d(TAG, "PatchDiff: ApkPatch.patch(PatchAssetsZip,NewPatchAssetsZipDiff,NewPatchAssetsZip,0) == " + ApkPatchRet2);

        // Both archives must patch for the update to count. If only one succeeds, no CRC or
        // version files are copied, so PatchNew's check fails on the half-built tree.
        if (ApkPatchRet1==0 && ApkPatchRet2==0){
            try{
                ZipTools.CopyFile(NewPatchSoZipDiffCrc,NewPatchSoZipCrc);

                ZipTools.CopyFile(NewPatchAssetsZipDiffCrc,NewPatchAssetsZipCrc);

                ZipTools.CopyFile(NewPatchDiffVersionFile,NewPatchVersionFile);

            }
            catch(IOException e){
                e.printStackTrace();
                return false;
            }
        }
        else {
            // After a failed patch the downloaded diff directory is removed, so the same diff is
            // not applied again and the updater has to fetch it anew.
            ZipTools.DeleteDirectory(NewPatchDiff);
            return false;
        }

        return true;
    }

    /**
     * Runs the system chmod with mode 700 in a separate process and does not wait for it to
     * finish. A failure to start the process is logged, and no exception reaches the caller.
     */
    public static void Chmod(String path){
        try {
            String[] command = {"chmod", "700", path};

            Log.i(TAG, "command = " + TextUtils.join(" ", command));

            Runtime.getRuntime().exec(command);
        }
        catch (IOException e)
        {
            Log.i(TAG, "chmod fail!!!!");
            e.printStackTrace();
        }
    }

    public static boolean DeleteDirectory(String dir){
        return ZipTools.DeleteDirectory(dir);
    }

    /**
     * Extracts the directory src from the installed base APK into des. It returns false only when
     * ZipTools throws an IOException.
     */
    public static boolean UnAssetsZipDirectory(String src,String des){
        Log.i(TAG,"UnAssetsZipDirectory.");
        boolean result = true;
        try{
            ZipTools.UnZipTargetDirectory(mContext.getPackageResourcePath(),src,des);
        }
        catch (IOException e){
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Extracts src from the installed base APK into the external files directory, with srcDir
     * passed through to ZipTools. It returns false only on IOException.
     */
    public static boolean UnAssetsZipFile(String src,String srcDir){
        Log.i(TAG,"UnAssetsZipFile.");
        boolean result = true;
        try{
            ZipTools.UnZipTargetFile(mContext.getPackageResourcePath(),src,mContext.getExternalFilesDir("").getPath(),srcDir);
        }
        catch (IOException e){
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does the baseline rebuild on the calling thread. When update/current fails its CRC checks,
     * update/Original is rebuilt from the APK's assets, native libraries and shipped CRC and
     * version files. Once update/Original passes the same checks, it is swapped in as
     * update/current. Returns true if update/current was already valid or the swap branch ran.
     */
    public static boolean UpdateInit(){
        Log.i(TAG,"UpdateInit.");
        if (!(PatchCheck(PatchSoDir,PatchSoZip,PatchSoZipCrc,PatchAssetsZip,PatchAssetsZipCrc))){
            try {
                ZipTools.DeleteDirectory(OriginalPatchDir);
                // The zips are rebuilt from the APK's own contents, which gives a patch tree equal
                // to the shipped build. The shipped CRC assets are then copied in as the reference
                // values.
                ZipTools.CreateAssetsBinZip(assetManager,UpdateTempDir,OriginalPatchAssetsZip);
                ZipTools.CreateLibZip(assetManager,UpdateTempDir,OriginalPatchSoZip,ApkSoDir,SourceSoCrc);
                ZipTools.CopyAssetsFiles(assetManager,SourceSoCrc,OriginalPatchSoZipCrc);
                ZipTools.CopyAssetsFiles(assetManager,SourceAssetsCrc,OriginalPatchAssetsZipCrc);
                ZipTools.CopyAssetsFiles(assetManager,SourceVersionFile,OriginalPatchVersionFile);
                // The library zip is also extracted, because PatchCheck compares the extracted lib
                // directory as well as the zip.
                ZipTools.UnZip(OriginalPatchSoZip,OriginalPatchSoDir);
                if (PatchCheck(OriginalPatchSoDir,OriginalPatchSoZip,OriginalPatchSoZipCrc,OriginalPatchAssetsZip,OriginalPatchAssetsZipCrc)) {
                    File patch = new File(OriginalPatchDir);
                    if (patch.exists()){
                        String newPatchDirTemp = PatchDir + "Temp";
                        File oldPatch = new File(PatchDir);
                        File oldPatchTemp = new File(newPatchDirTemp);
                        if (oldPatch.exists()){
                            oldPatch.renameTo(oldPatchTemp);
                        }
                        // Unity's caches are cleared before the swap, since they were built from
                        // the tree being replaced.
                        ClearCache();
                        patch.renameTo(new File(PatchDir));
                        ZipTools.DeleteDirectory(newPatchDirTemp);
                        return true;
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }else{
            return true;
        }

        return false;
    }

    /**
     * The worker started by UpdateInitThread.
     */
    private static Thread thread1;
    private static Thread thread2;
    /**
     * Outcome of the baseline rebuild: 0 while not yet known, 1 when update/current is valid or
     * was rebuilt, -1 when the rebuild failed. It is volatile because the worker thread writes it
     * and GetUpdateInitResult reads it from other threads.
     */
    private static volatile int UpdateInitResult = 0;


    /**
     * Same rebuild as UpdateInit, but run on a background thread so Init is not blocked; callers
     * poll GetUpdateInitResult. When update/current already passes its checks, the result is set
     * to 1 at once and no thread is started.
     */
    public static void UpdateInitThread(){
        Log.i(TAG,"UpdateInitThread.");

        if (!(PatchCheck(PatchSoDir,PatchSoZip,PatchSoZipCrc,PatchAssetsZip,PatchAssetsZipCrc))){

            thread1 = new Thread(()->{
                Log.i("omelet", "thread1 start!");
                try{
                    ZipTools.DeleteDirectory(OriginalPatchDir);
                    ZipTools.CreateLibZip(assetManager,UpdateTempDir,OriginalPatchSoZip,ApkSoDir,SourceSoCrc);
                    ZipTools.UnZip(OriginalPatchSoZip,OriginalPatchSoDir);
                    ZipTools.CreateAssetsBinZip(assetManager,UpdateTempDir,OriginalPatchAssetsZip);
                    ZipTools.CopyAssetsFiles(assetManager,SourceAssetsCrc,OriginalPatchAssetsZipCrc);
                    ZipTools.CopyAssetsFiles(assetManager,SourceVersionFile,OriginalPatchVersionFile);
                    ZipTools.CopyAssetsFiles(assetManager,SourceSoCrc,OriginalPatchSoZipCrc);
                    if (PatchCheck(OriginalPatchSoDir,OriginalPatchSoZip,OriginalPatchSoZipCrc,OriginalPatchAssetsZip,OriginalPatchAssetsZipCrc)) {
                        File patch = new File(OriginalPatchDir);
                        if (patch.exists()){
                            String newPatchDirTemp = PatchDir + "Temp";
                            File oldPatch = new File(PatchDir);
                            File oldPatchTemp = new File(newPatchDirTemp);
                            if (oldPatch.exists()){
                                oldPatch.renameTo(oldPatchTemp);
                            }
                            ClearCache();
                            patch.renameTo(new File(PatchDir));
                            ZipTools.DeleteDirectory(newPatchDirTemp);
                            UpdateInitResult = 1;
                        }
                        else{
                            // The rebuilt tree passed its CRC checks, but update/Original is not
                            // there to rename, so the result is -1.
                            UpdateInitResult = -1;
                        }
                    }
                    else {
                        UpdateInitResult = -1;
                    }
                }
                catch (IOException e){
                    UpdateInitResult = -1;
                    Log.i("omelet", "UpdateInitThread exception!");
                    e.printStackTrace();
                }
                Log.i("omelet", "thread1 end!");
            });
            thread1.start();
        }
        else{
            UpdateInitResult = 1;
        }
    }

    /**
     * Removes Unity's metadata, UnityCache and shader cache folders under the external cache
     * directory, and the il2cpp folder under external files. Content derived from an earlier patch
     * is then rebuilt from the new one.
     */
    private static void ClearCache(){
        Log.i(TAG,"ClearCache.");
        File file = new File(UnityCacheFileDir);
        if (file.exists()){
            ZipTools.DeleteDirectory(UnityCacheFileDir);
        }

        file = new File(UnityMetaFileDir);
        if (file.exists()){
            ZipTools.DeleteDirectory(UnityMetaFileDir);
        }

        file = new File(UnityShaderCacheFileDir);
        if (file.exists()){
            ZipTools.DeleteDirectory(UnityShaderCacheFileDir);
        }

        file = new File(UnityIL2CPPFileDir);
        if (file.exists()){
            ZipTools.DeleteDirectory(UnityIL2CPPFileDir);
        }
    }

    /**
     * Keeps update/current only when its version is not older than the APK's and every CRC check
     * passes. Otherwise it deletes the tree and Unity's caches, so a stale or damaged patch is
     * never hooked in.
     */
    private static void FilesCheck(){
        Log.i(TAG,"FilesCheck.");
        if (VersionCheck() && PatchCheck(PatchSoDir,PatchSoZip,PatchSoZipCrc,PatchAssetsZip,PatchAssetsZipCrc) ){

        }else{
            ZipTools.DeleteDirectory(PatchDir);
            ClearCache();
        }
    }


    /**
     * Writes the current versionName into PackVersion.txt, replacing any earlier file. It writes
     * nothing when the name is null or empty. The "rwd" mode makes each content write go to
     * storage synchronously.
     */
    private static void AddPackVersionFile(){
        try {
            if (VerName != null && !VerName.equals("")) {
                File tmpFile = new File(VersionPackFilePath);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }

                if(tmpFile.createNewFile()){
                    RandomAccessFile readwrite = new RandomAccessFile(tmpFile, "rwd");
                    readwrite.write(VerName.getBytes());
                    readwrite.close();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes PackVersion.txt if it exists and only prints any exception.
     */
    private static void DeletePackVersionFile(){
        try {
            File PackVersionFile = new File(VersionPackFilePath);
            if (PackVersionFile.exists()) {
                PackVersionFile.delete();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports an APK update by comparing the stored versionName with the running one. For example,
     * a stored "1.0" against a running "1.1" returns true. A missing file, an empty name on either
     * side, or equal names return false.
     */
    private static boolean NewVersionPack(){
        String oldVerName = null;

        try {
            File tmpFile = new File(VersionPackFilePath);
            if (tmpFile.exists()){
                oldVerName = ZipTools.LoadTextFile(tmpFile);
                if (oldVerName != null && VerName != null && !VerName.equals("") && !oldVerName.equals("")){
                    if(!oldVerName.equals(VerName)){
                        return true;
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Looks only at the top level of the assets folder, so it finds "version.txt" but not a name
     * inside a subfolder.
     */
    private static boolean IsAssetsFileExists(String fileName) {
        String[] FileNames;
        try {
            FileNames = mContext.getAssets().list("");

            for (int i = 0; i < FileNames.length; i++) {
                if (FileNames[i].equals(fileName)) {
                    return true;
                }
            }

            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares the patch version with the APK's version.txt as floats. For example, a patch "1.2"
     * against an APK "1.3" returns false, so FilesCheck deletes the patch; "1.3" against "1.3"
     * returns true. It also returns false when either file is missing, and text that is not a
     * number throws NumberFormatException to the caller.
     */
    private static boolean VersionCheck(){

        File tmpFile = new File(PatchVersionFile);

        if (IsAssetsFileExists(SourceVersionFile) && (tmpFile.exists())){
            String oldver = ZipTools.LoadTextFile(PatchVersionFile);
            String newver = ZipTools.LoadAssetsTextFile(assetManager,SourceVersionFile);
            float oldversion = Float.parseFloat(oldver);
            float newversion = Float.parseFloat(newver);
            if (newversion > oldversion){
                return false;
            }
            else{
                return true;
            }
        }

        return false;
    }

    /**
     * Checks a patch tree in three steps, stopping at the first failure: the assets zip against
     * its CRC file, the library zip against its CRC file, then the extracted library directory
     * against the library CRC file. It logs the step that failed, and an IOException counts as a
     * failure.
     */
    private static boolean PatchCheck(String PatchSoDir, String PatchSoZip, String PatchSoZipCrc, String PatchAssetsZip, String PatchAssetsZipCrc){
        Log.i(TAG,"PatchCheck.");

        try{
            boolean flag = ZipTools.CheckCRCZip(PatchAssetsZip,PatchAssetsZipCrc);
            if (flag){
                flag = ZipTools.CheckCRCZip(PatchSoZip,PatchSoZipCrc);
                if (flag){
                    flag = ZipTools.CheckCRCFiles(PatchSoDir,PatchSoZipCrc);
                    if (flag){
                        return true;
                    }
                    else{
                        Log.i(TAG,String.format("ZipTools.CheckCRCFiles(%s,%s).",PatchSoDir,PatchSoZipCrc));
                    }
                }
                else {
                    Log.i(TAG,String.format("ZipTools.CheckCRCZip(%s,%s).",PatchSoZip,PatchSoZipCrc));
                }
            }
            else{
                Log.i(TAG,String.format("ZipTools.CheckCRCZip(%s,%s).",PatchAssetsZip,PatchAssetsZipCrc));
            }
        }
        catch (IOException e){
            e.printStackTrace();
        }


        return false;
    }


    //Load So
    public static void LoadLibrary() {
        // Loads every lib*.so in PatchSoDir by library name. System.loadLibrary searches the class
        // loader's native path, which HookNativeDir has already led with PatchSoDir, so that call
        // must come first. Files load in listFiles order.
        File soDir = new File(PatchSoDir);
        Log.i(TAG, "LoadLibrary." + soDir.exists());
        if (soDir.exists()){
            File[] files = soDir.listFiles();

            for(int i = 0; i < files.length; ++i) {
                Chmod(files[i].getPath());
                String filepath = files[i].getName();
                filepath = filepath.replace("\\", "/");
                String[] paths = filepath.split("/");
                String filename = paths[paths.length - 1];
                Log.i(TAG, "LoadLibrary." + filename);
                // The name is found by stripping the text: "libmain.so" becomes "main", the name
                // System.loadLibrary expects.
                if (filename.contains(".so") && filename.contains("lib")) {
                    filename = filename.replace(".so", "");
                    filename = filename.replace("lib", "");
                    System.loadLibrary(filename);
                    nativeLibraryDir=PatchSoDir;
                }
            }
        }
    }

    /**
     * Logs each distinct .so path mapped into this process. The text from the first "/" onward is
     * kept, so the address, permission, offset and inode columns of a maps line are dropped.
     */
    public static void LogProcInfo(){
        Log.i(TAG,"===========================================");
        File file = new File("/proc/" + android.os.Process.myPid() + "/maps");
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String mapsStr;
            List<String> sol = new ArrayList<String>();
            while ((mapsStr = br.readLine()) != null) {
                if (!mapsStr.equals("") && mapsStr.contains(".so") ) {
                    mapsStr = mapsStr.substring(mapsStr.indexOf("/"));
                    if (!sol.contains(mapsStr)) {
                        sol.add(mapsStr);
                    }
                }
            }
            for (String show : sol) {
                Log.i(TAG, show);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i(TAG,"===========================================");
    }

    /**
     * Computes the ABI on the first call only. Later calls return the stored value, including "".
     */
    public static String GetLibAbi(){
        if (LibAbi == null) {
            SetLibAbi();
        }

        return  LibAbi;
    }

    /**
     * Asks the hidden VMRuntime.getRuntime().is64Bit() through reflection. Any lookup or invoke
     * failure is printed and treated as a 32-bit process.
     */
    private static boolean is64BitImpl() {
        try {
            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            if (vmRuntime == null) {
                return false;
            }

            Method getRuntime = vmRuntime.getDeclaredMethod("getRuntime");
            if (getRuntime == null) {
                return false;
            }

            Object runtime = getRuntime.invoke(null);
            if (runtime == null) {
                return false;
            }

            Method is64Bit = vmRuntime.getDeclaredMethod("is64Bit");
            if (is64Bit == null) {
                return false;
            }

            Object result = is64Bit.invoke(runtime);
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return false;
    }

    /**
     * Picks the first ABI in a fixed order that the device lists in SUPPORTED_ABIS and that ships
     * a "<abi>.zip.crc" asset. For example, a 64-bit device supporting arm64-v8a and armeabi-v7a,
     * with only armeabi-v7a.zip.crc shipped, gets "armeabi-v7a". The order is fixed and does not
     * follow the device's own preference order.
     */
    private static void SetLibAbi(){

        List<String> testOrder = Arrays.asList("mips", "x86", "armeabi-v7a", "armeabi");
        // A 64-bit process also tries the 64-bit ABIs, each placed before its 32-bit form.
        if (is64BitImpl()) {
            testOrder = Arrays.asList("mips64", "mips", "x86_64", "x86", "arm64-v8a", "armeabi-v7a", "armeabi");
        }

        Log.i(TAG, "SetLibAbi.");
        LibAbi = "";
        List<String> supportedAbis = Arrays.asList(Build.SUPPORTED_ABIS);
        Log.i(TAG, "Supported abis:" + TextUtils.join(", ", supportedAbis));

        List<String> assetsList = null;

        try {
            String[] assetsArray = mContext.getAssets().list("");
            if (assetsArray!=null) {
                assetsList = Arrays.asList(assetsArray);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The first supported ABI that ships a crc file in the assets wins
        if (assetsList != null && assetsList.size()>0) {

            for(int i = 0; i < testOrder.size(); ++i) {
                String abi = testOrder.get(i);
                if (supportedAbis.contains(abi)) {
                    String crcFile = abi + ".zip.crc";
                    if (assetsList.contains(crcFile)) {
                        LibAbi = abi;
                        break;
                    }
                }
            }
        }

        // Leaves LibAbi as "" rather than null when nothing matched, so GetLibAbi does not run the
        // detection again.
        if (LibAbi == null || LibAbi.equals("")){
            LibAbi = "";
        } else {
            Log.i(TAG, "LibAbi :" + LibAbi);
        }
    }

    /**
     * Returns the integer versionCode as text for the OBB file name, or "0" when the package
     * lookup fails.
     */
    private static String GetVersionCode(){
        int versionCode = 0;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);

            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Integer.toString(versionCode);

    }

    /**
     * Native library location inside an APK, in the "<apk path>!/lib/<abi>" form the platform uses
     * for libraries that are not extracted.
     */
    private static String ApkSoDir;
    private static String SourceAssetsDir;
    /**
     * Directory where the platform's installed libmain.so was found. The native side gets it as
     * the original library path.
     */
    private static String SourceSoDir;
    private static String SourceSoCrc;

    private static String SourceIL2cppDir;

    private static String SourceAssetsCrc;

    private static String SourceVersionFile;
    /**
     * The Original* paths form the baseline tree rebuilt from the APK under update/Original,
     * before it is swapped in as update/current.
     */
    private static String OriginalPatchDir;
    private static String OriginalPatchSoDir;
    private static String OriginalPatchSoZip;
    private static String OriginalPatchSoZipCrc;
    private static String OriginalPatchAssetsZip;
    private static String OriginalPatchAssetsZipCrc;

    private static String OriginalPatchVersionFile;
    private static String UpdateDir;
    /**
     * The Patch* paths form the active tree, update/current. It is the one that is checked, hooked
     * and loaded.
     */
    private static String PatchDir;

    private static String PatchVersionFile;
    private static String PatchSoDir;
    private static String PatchSoZip;
    private static String PatchSoZipCrc;
    private static String PatchAssetsZip;
    private static String PatchAssetsZipCrc;

    private static String PatchIL2cppDir;

    /**
     * The NewPatch* paths form the staged tree, update/patch. PatchDiff fills it and PatchNew
     * promotes it.
     */
    private static String NewPatchDir;
    private static String NewPatchVersionFile;
    private static String NewPatchSoDir;
    private static String NewPatchSoZip;
    private static String NewPatchSoZipCrc;
    private static String NewPatchAssetsZip;
    private static String NewPatchAssetsZipCrc;

    private static String ExternalDir;
    private static String externaFilesDir;
    private static String dataDir;
    private static String dataFilesDir;
    /**
     * The *Diff paths are the downloaded inputs under update/temp/diff that PatchDiff reads.
     */
    private static String NewPatchDiff;
    private static String NewPatchSoZipDiff;
    private static String NewPatchSoZipDiffCrc;
    private static String NewPatchAssetsZipDiff;
    private static String NewPatchAssetsZipDiffCrc;
    private static String NewPatchDiffVersionFile;
    private static String UpdateTempDir;
    private static String UnityMetaFileDir;
    private static String UnityCacheFileDir;
    private static String UnityShaderCacheFileDir;
    private static String UnityIL2CPPFileDir;
    private static String PatchZipTempDir;
    private static String VersionPackFilePath;
    /**
     * Fills every path field from the context and LibAbi, so it must run after GetLibAbi. It also
     * inspects the process memory map to find split APKs that hold the native libraries or the
     * Unity data file.
     */
    private static void SetPath() throws IOException {

        Log.i(TAG,"SetPath.");
        String files_dir = mContext.getFilesDir().getAbsolutePath();
        String package_name = mContext.getPackageName();
        // Default value, pointing at the base APK. The scans below replace it when a split APK
        // holds libmain.so.
        ApkSoDir = mContext.getPackageResourcePath() + "!/lib/" + LibAbi;
        SourceSoDir = GetSoPath();
        SourceSoCrc = LibAbi + ".zip.crc";

        SourceAssetsDir = mContext.getPackageResourcePath();


        // Collect the app's mapped files (split apks etc.) from the process memory map
        List<String> mapsList = new ArrayList<>();
        File file = new File("/proc/" + android.os.Process.myPid() + "/maps");
        try (FileInputStream fis = new FileInputStream(file)) {
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String mapsStr;
            while ((mapsStr = br.readLine()) != null) {
                // Keeps lines under the app's install directory, the resource path minus
                // "base.apk", so split APKs are found as well. Mapped .so files and names ending
                // in "]" are skipped, and each path is kept once.
                if (!mapsStr.equals("") && mapsStr.contains(mContext.getPackageResourcePath().replace("base.apk",""))) {
                    mapsStr = mapsStr.substring(mapsStr.indexOf("/data/"));
                    if (!mapsStr.endsWith(".so") && !mapsStr.endsWith("]") && !mapsList.contains(mapsStr)) {
                        mapsList.add(mapsStr);
                        Log.d(TAG, "mapsStr: " + mapsStr);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The last mapped APK that contains lib/<abi>/libmain.so sets ApkSoDir; the break ends
        // only the entry scan of one zip. Example:
        // ".../split_config.arm64_v8a.apk!/lib/arm64-v8a".
        for (int i = 0; i < mapsList.size(); i++){
            ZipFile zip = null;
            try{
                String zipPath = mapsList.get(i);
                Log.d(TAG, "zippath: " + zipPath);
                zip = new ZipFile(zipPath);
                Enumeration e = zip.entries();
                while (e.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    String entryName = entry.getName();
                    if (entryName.equals("lib/" + LibAbi + "/libmain.so")) {
                        ApkSoDir = zipPath + "!/lib/" + LibAbi;
                        break;
                    }
                }
            }
            catch (IOException e){
                e.printStackTrace();
            }
            finally {
                if (zip != null){
                    try {
                        zip.close();
                    }
                    catch (IOException e2){
                        e2.printStackTrace();
                    }
                }
            }
        }

        // Likewise, the mapped APK that holds Unity's data.unity3d becomes the source assets path.
        for (int i = 0; i < mapsList.size(); i++){
            ZipFile zip = null;
            try{
                String zipPath = mapsList.get(i);
                Log.d(TAG, "zippath: " + zipPath);
                zip = new ZipFile(zipPath);
                Enumeration e = zip.entries();
                while (e.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) e.nextElement();
                    String entryName = entry.getName();
                    if (entryName.equals("assets/bin/Data/data.unity3d")) {
                        SourceAssetsDir = zipPath;
                        break;
                    }
                }
            }
            catch (IOException e){
                e.printStackTrace();
            }
            finally {
                if (zip != null){
                    try {
                        zip.close();
                    }
                    catch (IOException e2){
                        e2.printStackTrace();
                    }
                }
            }
        }

        // Fallback when GetSoPath found no libmain.so, or found only an in-APK path. The first
        // native library directory is tried next, then ApkSoDir.
        if (SourceSoDir.isEmpty() || SourceSoDir.contains(ApkSoDir)){
            SourceSoDir = GetSoPathForOne();
            if (SourceSoDir.isEmpty()) {
                SourceSoDir = ApkSoDir;
            }
        }

        Log.d(TAG, "ApkSoDir: " + ApkSoDir);
        Log.d(TAG, "SourceSoDir: " + SourceSoDir);
        Log.d(TAG, "SourceAssetsDir: " + SourceAssetsDir);

        SourceAssetsCrc = "base.zip.crc";
        SourceVersionFile = "version.txt";

        UpdateDir = files_dir + "/update";
        UpdateTempDir = UpdateDir + "/temp";

        UnityMetaFileDir = mContext.getExternalCacheDir().getAbsolutePath() + "/meta";
        UnityCacheFileDir = mContext.getExternalCacheDir().getAbsolutePath() + "/UnityCache";
        UnityShaderCacheFileDir = mContext.getExternalCacheDir().getAbsolutePath() + "/UnityShaderCache";
        UnityIL2CPPFileDir = mContext.getExternalFilesDir("il2cpp").getAbsolutePath();

        externaFilesDir = mContext.getExternalFilesDir("").getAbsolutePath();
        // Removes "/files" from the path. For example, /storage/emulated/0/Android/data/pkg/files
        // becomes /storage/emulated/0/Android/data/pkg.
        ExternalDir = externaFilesDir.replace("/files","");

        dataFilesDir = files_dir;
        // For example, /data/user/0/pkg/files becomes /data/user/0/pkg.
        dataDir = files_dir.replace("/files","");

        SourceIL2cppDir = UnityIL2CPPFileDir;
        PatchIL2cppDir = UpdateDir + "/il2cpp";

        // With LibAbi "arm64-v8a", the library zip is files/update/current/lib/arm64-v8a.zip and
        // the extracted libraries sit in files/update/current/lib/arm64-v8a.
        PatchDir = UpdateDir + "/current";
        PatchSoDir = UpdateDir + "/current/lib/" + LibAbi;
        PatchSoZip = UpdateDir + "/current/lib/"+ LibAbi + ".zip";
        PatchSoZipCrc = UpdateDir + "/current/lib/"+ LibAbi +".zip.crc";
        PatchVersionFile = UpdateDir + "/current/version.txt";

        PatchAssetsZip = UpdateDir + "/current/assets/base.zip";
        PatchAssetsZipCrc = UpdateDir + "/current/assets/base.zip.crc";

        PatchZipTempDir = UpdateDir + "/ziptemp";

        OriginalPatchDir = UpdateDir + "/Original";
        OriginalPatchSoDir = UpdateDir + "/Original/lib/" + LibAbi;
        OriginalPatchSoZip = UpdateDir + "/Original/lib/"+ LibAbi +".zip";
        OriginalPatchSoZipCrc = UpdateDir + "/Original/lib/"+ LibAbi +".zip.crc";
        OriginalPatchVersionFile = UpdateDir + "/Original/version.txt";

        OriginalPatchAssetsZip = UpdateDir + "/Original/assets/base.zip";
        OriginalPatchAssetsZipCrc = UpdateDir + "/Original/assets/base.zip.crc";

        NewPatchDir = UpdateDir + "/patch";
        NewPatchSoDir = UpdateDir + "/patch/lib/" + LibAbi;
        NewPatchSoZip = UpdateDir + "/patch/lib/" + LibAbi +".zip";
        NewPatchSoZipCrc = UpdateDir + "/patch/lib/" + LibAbi +".zip.crc";
        NewPatchVersionFile = UpdateDir + "/patch/version.txt";

        NewPatchAssetsZip = UpdateDir + "/patch/assets/base.zip";
        NewPatchAssetsZipCrc = UpdateDir + "/patch/assets/base.zip.crc";

        NewPatchDiff = UpdateDir + "/temp/diff";
        NewPatchSoZipDiff = UpdateDir + "/temp/diff/lib.diff";
        NewPatchSoZipDiffCrc = UpdateDir + "/temp/diff/lib.diff.crc";
        NewPatchAssetsZipDiff = UpdateDir + "/temp/diff/base.diff";
        NewPatchAssetsZipDiffCrc = UpdateDir + "/temp/diff/base.diff.crc";
        NewPatchDiffVersionFile = UpdateDir + "/temp/diff/version.txt";

        VersionPackFilePath = files_dir + "/PackVersion.txt";
    }

    /**
     * Reads the class loader's private nativeLibraryDirectories through reflection and returns the
     * first directory whose libmain.so exists. A directory inside an APK counts when the APK holds
     * that entry. The field is either a List or a File[], so both shapes are handled. It returns
     * "" when nothing matches or reflection fails.
     */
    private static String GetSoPath(){
        String mSoPath;
        try {
            Object dexPathList = GetPathList((PathClassLoader) mContext.getClassLoader());
            Field nativeLibraryDirectories = dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectories.setAccessible(true);

            Object libPathObj = nativeLibraryDirectories.get(dexPathList);
            ArrayList listResults = null;
            File[] filesResults = null;

            if (libPathObj instanceof ArrayList) {
                listResults = (ArrayList) libPathObj;
                Object allPath[] = listResults.toArray();

                for (int i = 0; i < allPath.length; ++i) {
                    File file = new File(((File) allPath[i]).getPath() + "/libmain.so");
                    Log.d(TAG, "GetSoPath: " + ((File) allPath[i]).getPath());
                    // A "!" marks a directory inside an apk; look for libmain.so in the zip itself
                    if (file.getPath().contains("!")) {
                        ZipFile zip = null;
                        mSoPath = "";
                        try{
                            String path = file.getPath();
                            // For ".../base.apk!/lib/arm64-v8a/libmain.so", the part before "!" is
                            // the APK that gets opened.
                            String zipPath = path.substring(0, path.indexOf("!"));
                            zip = new ZipFile(zipPath);
                            Enumeration e = zip.entries();
                            while (e.hasMoreElements()) {
                                ZipEntry entry = (ZipEntry) e.nextElement();
                                String entryName = entry.getName();
                                if (entryName.equals("lib/" + LibAbi + "/libmain.so")) {
                                    mSoPath = ((File) allPath[i]).getPath();
                                    break;
                                }
                            }
                        }
                        catch (IOException e){
                            e.printStackTrace();
                        }
                        finally {
                            if (zip != null){
                                try {
                                    zip.close();
                                }
                                catch (IOException e2){
                                    e2.printStackTrace();
                                }
                            }
                        }
                        if (!mSoPath.equals("")) {
                            return mSoPath;
                        }

                    }
                    else if (file.exists()) {
                        return ((File) allPath[i]).getPath();
                    }
                }
            } else {
                filesResults = (File[]) libPathObj;

                for (int i = 0; i < filesResults.length; ++i) {
                    File file = new File(filesResults[i].getPath() + "/libmain.so");
                    Log.d(TAG, "GetSoPath: " + filesResults[i].getPath());
                    if (file.getPath().contains("!")) {
                        ZipFile zip = null;
                        mSoPath = "";
                        try{
                            String path = file.getPath();
                            String zipPath = path.substring(0, path.indexOf("!"));
                            zip = new ZipFile(zipPath);
                            Enumeration e = zip.entries();
                            while (e.hasMoreElements()) {
                                ZipEntry entry = (ZipEntry) e.nextElement();
                                String entryName = entry.getName();
                                if (entryName.equals("lib/" + LibAbi + "/libmain.so")) {
                                    mSoPath = filesResults[i].getPath();
                                    break;
                                }
                            }
                        }
                        catch (IOException e){
                            e.printStackTrace();
                        }
                        finally {
                            if (zip != null){
                                try {
                                    zip.close();
                                }
                                catch (IOException e2){
                                    e2.printStackTrace();
                                }
                            }
                        }
                        if (!mSoPath.equals("")) {
                            return mSoPath;
                        }

                    }
                    else if (file.exists()) {
                        return filesResults[i].getPath();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GetSourceSoDirFail");
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the first non-empty native library directory of the class loader, without checking
     * for libmain.so. It returns "" when there is none or reflection fails.
     */
    private static String GetSoPathForOne(){
        try {
            Object dexPathList = GetPathList((PathClassLoader) mContext.getClassLoader());
            Field nativeLibraryDirectories = dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectories.setAccessible(true);

            Object libPathObj = nativeLibraryDirectories.get(dexPathList);
            ArrayList listResults = null;
            File[] filesResults = null;

            if (libPathObj instanceof ArrayList) {
                listResults = (ArrayList) libPathObj;
                Object allPath[] = listResults.toArray();

                for (int i = 0; i < allPath.length; ++i) {
                    String pathStr = ((File) allPath[i]).getPath();
                    if (!pathStr.equals("")) {
                        return pathStr;
                    }
                }
            } else {
                filesResults = (File[]) libPathObj;

                for (int i = 0; i < filesResults.length; ++i) {
                    String pathStr = filesResults[i].getPath();
                    if (!pathStr.equals("")) {
                        return pathStr;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GetSourceSoDirFail");
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Makes PatchSoDir the first place searched for native libraries. It is added to the front of
     * both nativeLibraryPathElements and nativeLibraryDirectories. A failure in the first step is
     * only printed. Errors in the second step reach Init's handler, and then LoadLibrary and
     * HookInit are skipped.
     */
    public static void HookNativeDir() throws Exception
    {
        Log.i(TAG, "HookNativeDir.");
        Object dexPathList = GetPathList((PathClassLoader) mContext.getClassLoader());
        Class<?> dexPathListClass = dexPathList.getClass();
        // Put the patch directory in front of the native library search elements
        try {
            Field nativeLibraryPathElements = dexPathListClass.getDeclaredField("nativeLibraryPathElements");

            nativeLibraryPathElements.setAccessible(true);
            Object[] nativeLibraryPathElementsObj = (Object[]) nativeLibraryPathElements.get(dexPathList);

            Object addElementObj;
            Class<?> elementClass;

            // From Android O, entries are NativeLibraryElement(File). Older releases use
            // Element(File, boolean, File, DexFile), with only the directory and the flag set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                elementClass = Class.forName("dalvik.system.DexPathList$NativeLibraryElement");
                Constructor<?> constructor = elementClass.getDeclaredConstructor(File.class);
                constructor.setAccessible(true);
                addElementObj = constructor.newInstance(new File(PatchSoDir));
            } else {
                elementClass = Class.forName("dalvik.system.DexPathList$Element");
                Constructor<?> constructor = elementClass.getDeclaredConstructor(File.class, boolean.class, File.class, DexFile.class);
                constructor.setAccessible(true);
                addElementObj = constructor.newInstance(new File(PatchSoDir), true, null, null);
            }

            // Makes an array one slot longer and shifts the old entries up by one. For example, 3
            // entries become 4, with the patch directory at index 0 and the old entries at 1 to 3.
            Object[] finalResult = (Object[]) Array.newInstance(elementClass, nativeLibraryPathElementsObj.length + 1);

            Array.set(finalResult, 0, addElementObj);
            for (int i = 1; i < nativeLibraryPathElementsObj.length + 1; i++) {
                Array.set(finalResult, i, nativeLibraryPathElementsObj[i - 1]);
            }

            nativeLibraryPathElements.set(dexPathList, finalResult);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Field nativeLibraryDirectories = dexPathListClass.getDeclaredField("nativeLibraryDirectories");
        nativeLibraryDirectories.setAccessible(true);
        Object[] allObj = ((ArrayList<?>) nativeLibraryDirectories.get(dexPathList)).toArray();

        List<File> listResults = new ArrayList<>();
        listResults.add(new File(PatchSoDir));
        for (int i = 0; i < allObj.length; ++i) {
            listResults.add((File) allObj[i]);
        }
        nativeLibraryDirectories.set(dexPathList, listResults);
    }

    /**
     * Gets the loader's private pathList. The field is looked up on BaseDexClassLoader, where it
     * is declared, because getDeclaredField would not find it on the PathClassLoader subclass.
     */
    private static Object GetPathList(Object baseDexClassLoaderObj)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        Class<?> baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");
        return GetField(baseDexClassLoaderObj, baseDexClassLoaderClass, "pathList");
    }

    /**
     * Looks up a declared field of cla, lifts the access check and reads its value from obj. A
     * missing field throws to the caller.
     */
    private static Object GetField(Object obj, Class<?> cla, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = cla.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }


    /**
     * Logs the VM version and runtime label, then reports whether the BaseDexClassLoader class can
     * be found. HookNativeDir and GetPathList use that class by reflection.
     */
    private static boolean HasDexClassLoader() {
        StringBuilder sb = new StringBuilder("Current version:");
        sb.append(System.getProperty("java.vm.version")).append(" using "
                + getCurrentRuntimeValue());

        Log.i(TAG, "VM_INFO:" + sb);

        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException:\"dalvik.system.BaseDexClassLoader\"");
            return false;
        }
        return true;
    }

    /**
     * Writes s to path after creating parent directories for either separator, replacing any
     * earlier contents. The platform default charset is used. It returns false on IOException.
     */
    public static boolean WriteTo(String path,String s) {
        File f = new File(path);
        try {
            int splitpos = path.lastIndexOf("\\");
            if (splitpos != -1) {
                File createdir = new File(path.substring(0, splitpos));
                createdir.mkdirs();
            }
            splitpos = path.lastIndexOf("/");
            if (splitpos != -1) {
                File createdir = new File(path.substring(0, splitpos));
                createdir.mkdirs();
            }

            f.createNewFile();

            // 创建文件其实就是创建了一个空壳子 。 写文件需要 IO 流 二进制流!
            try (OutputStream os = new FileOutputStream(f)) {

                OutputStreamWriter osw = new OutputStreamWriter(os);
                BufferedWriter bw = new BufferedWriter(osw);

                // 开始写入内容
                bw.write(s);
                bw.flush();
                bw.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only feeds the log line in HasDexClassLoader. It reads persist.sys.dalvik.vm.lib through the
     * hidden SystemProperties.get(key, default), with "Dalvik" as the default, and maps known
     * library names to labels. Reflection failures return a text description instead of throwing.
     */
    private static String getCurrentRuntimeValue() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            try {
                Method get = systemProperties.getMethod("get", new Class<?>[] {
                        String.class, String.class});
                try {
                    final String value = (String) get.invoke(systemProperties,
                            "persist.sys.dalvik.vm.lib", "Dalvik");
                    if ("libartd.so".equals(value)) {
                        return "ART debug build";
                    } else if ("libart.so".equals(value)) {
                        return "ART";
                    } else if ("libdvm.so".equals(value)) {
                        return "Dalvik";
                    } else {
                        return value;
                    }
                } catch (IllegalAccessException e) {
                    return "IllegalAccessException";
                } catch (IllegalArgumentException e) {
                    return "IllegalArgumentException";
                } catch (InvocationTargetException e) {
                    return "InvocationTargetException";
                }
            } catch (NoSuchMethodException e) {
                return "SystemProperties.get(String key, String def) method is not found";
            }
        } catch (ClassNotFoundException e) {
            return "SystemProperties class is not found";
        }
    }

    static {
        // Runs when the class is first used, so HookInit's native code is loaded before Init can
        // call it. If the library is missing, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("unitypatch");
    }

    /**
     * Sets everything up on the first call; later calls only refresh VerName. If the
     * ExtractZip.txt flag file is absent and the OBB passes its CRC check, the OBB is copied to
     * Asset.zip in external files. When hooking is supported, the steps run in this order: build
     * paths, clear caches, drop a stale or invalid patch, promote a staged patch, start the
     * baseline rebuild, hook the native path, load libraries and call HookInit.
     */
    public static void Init(Application context) {
        Log.i(TAG,"Init.");
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            info = manager.getPackageInfo(context.getPackageName(), 0);
            VerName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!IsInitComplete) {
            mContext = context;

            try {
                assetManager = context.getAssets();
                File obbFile = new File(GetObbFileName());
                File FlagFile = new File(mContext.getExternalFilesDir("").getPath() + "/ExtractZip.txt");
                if (!(FlagFile.exists()) && obbFile.exists() && CheckObbFile()) {
                    if (!mContext.getExternalFilesDir("").exists()){
                        mContext.getExternalFilesDir("").mkdirs();
                    }

                    CopyFile(obbFile.getPath(),mContext.getExternalFilesDir("").getPath() + "/Asset.zip");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This call also sets LibAbi, which SetPath needs.
            boolean toLoadLibrary = IsSupportedHook();
            if (toLoadLibrary) {
                try {
                    SetPath();
                    ClearCache();
                    FilesCheck();
                    PatchNew();
                    UpdateInitThread();
                    HookNativeDir();
                    LoadLibrary();

                    String hookPatchSoDir = PatchSoDir.replace(mContext.getFilesDir().getAbsolutePath(),".*");

                    boolean IsDebug = IsApkDebugable(context);
                    HookInit(IsDebug?1:0,hookPatchSoDir,SourceSoDir,ApkSoDir,PatchSoDir,SourceAssetsDir,PatchAssetsZip,SourceIL2cppDir,PatchIL2cppDir,externaFilesDir,ExternalDir,dataFilesDir,dataDir);
                } catch (Exception err) {
                    Log.e(TAG, "Fail.");
                    Log.e(TAG, String.valueOf(err.getMessage()));
                    err.printStackTrace();
                }
            } else {
                Log.e(TAG, "HasDexClassLoader == false");
            }
            IsInitComplete = true;
        }
    }

    /**
     * Lets callers poll the background rebuild started in Init: 0 while unknown, 1 for success, -1
     * for failure.
     */
    public static int GetUpdateInitResult(){
        return UpdateInitResult;
    }
}
