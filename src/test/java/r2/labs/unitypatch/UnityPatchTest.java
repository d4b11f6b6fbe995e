/*
 * Exercises UnityPatch against a fake installed game. During attachBaseContext, PatchApp builds an
 * APK and an OBB from small text files with ZipTools and then serves that APK through getAssets()
 * and getPackageResourcePath(); in onCreate it resets UnityPatch's static flags before the
 * superclass's onCreate runs. The tests cover the startup copy of the current patch, diff updates
 * made with jbsdiff, reading and extracting assets, finding and checking the OBB, and the plain
 * file helpers. Startup work runs on UnityPatch's thread1, so finishUpdateInit joins that thread
 * after every test, and the update tests also call it first.
 */
package r2.labs.unitypatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.beldevia.mystcard.MyApplication;

import io.sigpipe.jbsdiff.Diff;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;

import r2.labs.ziptools.ZipTools;

@RunWith(RobolectricTestRunner.class)
@Config(application = UnityPatchTest.PatchApp.class)
public class UnityPatchTest {
    /** The installed game: an APK made with the build-side ZipTools, seen through getAssets() and getPackageResourcePath(). */
    public static class PatchApp extends MyApplication {
        /**
         * The built APK; it stays null until attachBaseContext has run, and until then the
         * overridden getters fall back to the framework.
         */
        File apk;
        /**
         * The built OBB stays in the cache; findsChecksAndExportsFromTheObb copies it to the path
         * that UnityPatch looks in.
         */
        File obb;
        private AssetManager assets;

        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            try {
                String dir = base.getCacheDir() + "/build";
                // The only native library sits under armeabi-v7a, which is the ABI the startup
                // test expects.
                write(dir + "/apk/lib/armeabi-v7a/libmain.so", "main v1");
                write(dir + "/apk/assets/bin/x", "data v1");
                // version.txt holds "1.0", the patch version the startup test expects to read
                // back.
                write(dir + "/apk/assets/version.txt", "1.0");
                write(dir + "/obb/level1.bundle", "level one");
                // Order matters: the crc files for the APK's zips and obb.crc are written into
                // apk/assets before the APK is zipped, so the packaged APK carries both sets of
                // checksums.
                ZipTools.CreateApkCrc(dir + "/apk", dir + "/apk/assets");
                obb = new File(dir, "main.obb");
                // The OBB stores the obb folder's files under an assets/ prefix, so level1.bundle
                // becomes assets/level1.bundle.
                ZipTools.CreateApkOBB(dir + "/obb", obb.getPath(), "assets");
                ZipTools.CreateZipCrcFile(obb.getPath(), dir + "/apk/assets/obb.crc");
                apk = new File(dir, "base.apk");
                ZipTools.CreateZip(dir + "/apk", apk.getPath());
            } catch (IOException e) {
                // attachBaseContext cannot throw a checked exception, so a failed build is
                // rethrown unchecked and stops the test app.
                throw new RuntimeException(e);
            }
            // A fresh AssetManager over just the built APK, so asset reads see its version.txt and
            // bin/x.
            assets = new AssetManager();
            assets.addAssetPath(apk.getPath());
        }

        @Override
        public AssetManager getAssets() {
            // While assets is still null (for example during super.attachBaseContext), this falls
            // back to the framework's assets.
            return assets != null ? assets : super.getAssets();
        }

        @Override
        public String getPackageResourcePath() {
            return apk != null ? apk.getPath() : super.getPackageResourcePath();
        }

        @Override
        public void onCreate() {
            // UnityPatch's statics outlive the application of an earlier test in this sandbox: start as a new process
            setStatic("IsInitComplete", false);
            setStatic("LibAbi", null);
            setStatic("UpdateInitResult", 0);
            setStatic("InitCheckObb", false);
            super.onCreate();
        }
    }

    private final PatchApp app = (PatchApp) RuntimeEnvironment.getApplication();

    @After
    public void finishUpdateInit() throws Exception {
        // Reads UnityPatch's private thread1 by reflection; null means no background work was
        // started.
        Field f = UnityPatch.class.getDeclaredField("thread1");
        f.setAccessible(true);
        Thread t = (Thread) f.get(null);
        if (t != null) {
            // Waits at most 10 seconds; if the thread is still running after that, join returns
            // and the test goes on without failing here.
            t.join(10000);
        }
    }

    @Test
    public void startupBuildsTheCurrentPatchFromTheApk() throws Exception {
        // The startup results are read only after thread1 has ended.
        finishUpdateInit();
        assertEquals("armeabi-v7a", UnityPatch.GetLibAbi());
        assertTrue(UnityPatch.IsSupportedHook());
        assertEquals(1, UnityPatch.GetUpdateInitResult());
        assertEquals("1.0", UnityPatch.GetPatchVersion());
        String current = UnityPatch.GetPatchPath();
        // The current patch is unpacked under the app's files folder at update/current, and each
        // of its zips there is checked against its own crc file.
        assertEquals(app.getFilesDir() + "/update/current", current);
        assertEquals("main v1", read(current + "/lib/armeabi-v7a/libmain.so"));
        assertTrue(ZipTools.CheckCRCZip(current + "/lib/armeabi-v7a.zip", current + "/lib/armeabi-v7a.zip.crc"));
        assertTrue(ZipTools.CheckCRCZip(current + "/assets/base.zip", current + "/assets/base.zip.crc"));
        assertFalse(new File(app.getFilesDir(), "update/Original").exists());
    }

    @Test
    public void diffUpdateReplacesTheCurrentPatchUnlessTheDiffIsCorrupt() throws Exception {
        finishUpdateInit();
        String current = UnityPatch.GetPatchPath();
        // A valid 1.1 diff: PatchUpdate builds the new patch from it, but the current version
        // stays 1.0 until PatchNew swaps the new patch in.
        makeDiff("1.1", "main v1.1", false);
        assertEquals("1.1", UnityPatch.GetNewPatchDiffVersion());
        assertTrue(UnityPatch.PatchUpdate());
        assertEquals("1.1", UnityPatch.GetNewPatchVersion());
        assertEquals("1.0", UnityPatch.GetPatchVersion());
        assertTrue(UnityPatch.PatchNew());
        assertEquals("1.1", UnityPatch.GetPatchVersion());
        assertEquals("main v1.1", read(current + "/lib/armeabi-v7a/libmain.so"));
        assertTrue(ZipTools.CheckCRCZip(current + "/assets/base.zip", current + "/assets/base.zip.crc"));

        // Second round: lib.diff is cut to half its length, so PatchUpdate fails and removes the
        // diff folder, PatchNew refuses, and 1.1 stays in place.
        makeDiff("1.2", "main v1.2", true);
        assertFalse(UnityPatch.PatchUpdate());
        assertFalse(new File(UnityPatch.GetNewPatchDiffPath()).exists());
        assertFalse(UnityPatch.PatchNew());
        assertEquals("1.1", UnityPatch.GetPatchVersion());
        assertEquals("main v1.1", read(current + "/lib/armeabi-v7a/libmain.so"));
    }

    @Test
    public void diffUpdateLeavesItsFilesToTheAppAlone() throws Exception {
        finishUpdateInit();
        makeDiff("1.1", "main v1.1", false);
        assertTrue(UnityPatch.PatchUpdate());
        Path diff = new File(UnityPatch.GetNewPatchDiffPath(), "lib.diff").toPath();
        // chmod runs in a process of its own: wait until it has given the owner the execute right
        for (int i = 0; i < 100 && !Files.getPosixFilePermissions(diff).contains(PosixFilePermission.OWNER_EXECUTE); i++) {
            // Polls every 50 ms for at most 100 rounds, about 5 seconds, and then checks anyway.
            Thread.sleep(50);
        }
        // Once the owner has the execute right, others must still have no write right on the diff.
        assertFalse(Files.getPosixFilePermissions(diff).contains(PosixFilePermission.OTHERS_WRITE));
    }

    /** What the game downloads: bsdiffs from the current zips to the new ones, their crc files and the version. */
    private void makeDiff(String version, String libText, boolean corrupt) throws IOException {
        // Each version is built in its own cache folder, so a second call does not pick up files
        // left by the first.
        String build = app.getCacheDir() + "/" + version;
        String current = UnityPatch.GetPatchPath();
        String diff = UnityPatch.GetNewPatchDiffPath();
        write(build + "/lib/libmain.so", libText);
        write(build + "/bin/x", "data " + version);
        ZipTools.CreateZip(build + "/lib", build + "/lib.zip");
        // The assets/bin argument is meant to give base.zip the same entry names as the current
        // base.zip, whose crc the update test checks after patching.
        ZipTools.CreateZip(build + "/bin", build + "/base.zip", "assets/bin");
        // Only the lib diff can be corrupted; the base diff is always left intact.
        bsdiff(current + "/lib/armeabi-v7a.zip", build + "/lib.zip", diff + "/lib.diff", corrupt);
        bsdiff(current + "/assets/base.zip", build + "/base.zip", diff + "/base.diff", false);
        // The crc files are made from the new zips, not from the diffs.
        ZipTools.CreateZipCrcFile(build + "/lib.zip", diff + "/lib.diff.crc");
        ZipTools.CreateZipCrcFile(build + "/base.zip", diff + "/base.diff.crc");
        // version.txt is written last; GetNewPatchDiffVersion returns this value in the tests
        // above.
        write(diff + "/version.txt", version);
    }

    private static void bsdiff(String oldFile, String newFile, String diffFile, boolean corrupt) throws IOException {
        // Creates the download folder, which may not exist before the first diff is written.
        new File(diffFile).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(diffFile)) {
            Diff.diff(Files.readAllBytes(new File(oldFile).toPath()), Files.readAllBytes(new File(newFile).toPath()), out);
        } catch (Exception e) {
            // jbsdiff's exceptions are wrapped in IOException to fit this method's signature.
            throw new IOException(e);
        }
        if (corrupt) {
            byte[] bytes = Files.readAllBytes(new File(diffFile).toPath());
            // Keeps the first half of the diff; for example, a 300-byte diff is cut to its first
            // 150 bytes.
            Files.write(new File(diffFile).toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        }
    }

    @Test
    public void readsAssetsAndExtractsFromTheApk() throws Exception {
        // Asset calls go through PatchApp.getAssets(), so they see the built APK's assets folder,
        // which has version.txt and no missing.txt.
        assertTrue(UnityPatch.HaveAssetsFile("version.txt"));
        assertFalse(UnityPatch.HaveAssetsFile("missing.txt"));
        assertArrayEquals("1.0".getBytes(StandardCharsets.UTF_8), UnityPatch.LoadAssetsFile("version.txt"));
        assertNull(UnityPatch.LoadAssetsFile("missing.txt"));
        // getExternalFilesDir("") is the root that ExportAssetsFile and UnAssetsZipFile write to,
        // as the reads below show.
        String ext = app.getExternalFilesDir("").getPath();
        // ExportAssetsFile reports success with the string "1"; any other value means it failed.
        assertEquals("1", UnityPatch.ExportAssetsFile("bin/x"));
        assertEquals("data v1", read(ext + "/bin/x"));
        assertNotEquals("1", UnityPatch.ExportAssetsFile("missing.txt"));

        String dest = app.getCacheDir() + "/unpacked";
        // This file already exists, and UnAssetsZipDirectory must keep it rather than overwrite it
        // with the APK's "1.0".
        write(dest + "/version.txt", "kept");
        // Entries under assets/ are extracted with that prefix dropped, so assets/bin/x lands at
        // dest/bin/x; entries under lib/ fall outside the prefix and are skipped.
        assertTrue(UnityPatch.UnAssetsZipDirectory("assets/", dest));
        assertEquals("data v1", read(dest + "/bin/x"));
        assertEquals("kept", read(dest + "/version.txt"));
        assertFalse(new File(dest + "/lib").exists());
        // The lib/ prefix is stripped, so the library lands at armeabi-v7a/libmain.so under the
        // external files folder.
        assertTrue(UnityPatch.UnAssetsZipFile("lib/armeabi-v7a/libmain.so", "lib/"));
        assertEquals("main v1", read(ext + "/armeabi-v7a/libmain.so"));
    }

    @Test
    public void extractsAssetsIntoAFolderNotMadeYet() throws Exception {
        // A nested folder that does not exist yet; extraction has to create it.
        String dest = app.getFilesDir() + "/new/unpacked";
        assertTrue(UnityPatch.UnAssetsZipDirectory("assets/bin/", dest));
        assertEquals("data v1", read(dest + "/x"));
    }

    @Test
    public void findsChecksAndExportsFromTheObb() throws Exception {
        String obb = UnityPatch.GetObbFileName();
        assertEquals(Environment.getExternalStorageDirectory()
                + "/Android/obb/com.beldevia.mystcard/main.1.com.beldevia.mystcard.obb", obb);
        // Nothing is installed at that path yet, so both the file check and the entry lookup fail.
        assertFalse(UnityPatch.HaveObbFile());
        assertFalse(UnityPatch.HaveAssetsFileForObb("assets/level1.bundle"));

        new File(obb).getParentFile().mkdirs();
        // Installs the OBB that PatchApp built, whose content matches the obb.crc packaged in the
        // APK, so CheckObbFile passes.
        Files.copy(app.obb.toPath(), new File(obb).toPath());
        assertTrue(UnityPatch.HaveObbFile());
        assertTrue(UnityPatch.CheckObbFile());
        assertTrue(UnityPatch.HaveAssetsFileForObb("assets/level1.bundle"));
        assertFalse(UnityPatch.HaveAssetsFileForObb("assets/level2.bundle"));
        assertTrue(UnityPatch.ExportAssetsFileForObb("assets/level1.bundle"));
        assertEquals("level one", read(app.getExternalFilesDir("") + "/assets/level1.bundle"));
        assertFalse(UnityPatch.ExportAssetsFileForObb("assets/level1.bundle"));

        // next start with an obb whose content differs from obb.crc
        String other = app.getCacheDir() + "/other";
        write(other + "/level1.bundle", "level one, changed");
        // Overwrites the installed OBB with changed content, so it no longer matches obb.crc.
        ZipTools.CreateApkOBB(other, obb, "assets");
        // Resetting InitCheckObb makes CheckObbFile check the file again, as it would on a new
        // start.
        setStatic("InitCheckObb", false);
        assertFalse(UnityPatch.CheckObbFile());
        // Once the check has failed, lookups in the OBB fail too, even for an entry the file
        // contains.
        assertFalse(UnityPatch.HaveAssetsFileForObb("assets/level1.bundle"));
    }

    @Test
    public void helpersWorkOnFiles() throws Exception {
        String dir = app.getCacheDir().getPath();
        // WriteTo creates the missing notes/a folders before it writes.
        assertTrue(UnityPatch.WriteTo(dir + "/notes/a/b.txt", "hello"));
        assertEquals("hello", read(dir + "/notes/a/b.txt"));
        assertTrue(UnityPatch.fileIsExists(dir + "/notes/a/b.txt"));
        assertFalse(UnityPatch.fileIsExists(dir + "/none"));
        assertTrue(UnityPatch.CopyFile(dir + "/notes/a/b.txt", dir + "/notes/c.txt"));
        assertEquals("hello", read(dir + "/notes/c.txt"));
        // CopyFile returns false both for a missing source and for a folder given as the source.
        assertFalse(UnityPatch.CopyFile(dir + "/none", dir + "/notes/d.txt"));
        assertFalse(UnityPatch.CopyFile(dir + "/notes", dir + "/notes/d.txt"));

        // Unzips the whole built APK; DeleteDirectory then removes the tree and returns false when
        // asked again once it is gone.
        UnityPatch.UnZip(app.apk.getPath(), dir + "/apk");
        assertEquals("main v1", read(dir + "/apk/lib/armeabi-v7a/libmain.so"));
        assertTrue(UnityPatch.DeleteDirectory(dir + "/apk"));
        assertFalse(new File(dir + "/apk").exists());
        assertFalse(UnityPatch.DeleteDirectory(dir + "/apk"));

        assertEquals("android", UnityPatch.GetAndroidMetaData("PlatformName"));
        // A meta-data key that is absent gives an empty string, not null.
        assertEquals("", UnityPatch.GetAndroidMetaData("Absent"));
    }

    /**
     * Sets a private static field of UnityPatch by reflection, so the value has to fit the field:
     * false for a boolean field, 0 for an int field, null only for a reference field. A missing
     * field or a bad value fails the test with an AssertionError.
     */
    static void setStatic(String name, Object value) {
        try {
            Field f = UnityPatch.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Creates the parent folders, then writes the text as UTF-8, replacing any existing file.
     */
    static void write(String path, String text) throws IOException {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
