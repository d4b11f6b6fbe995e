/*
 * Builds small trees of text files in a temporary folder, runs ZipTools on them and checks the
 * results directly with java.util.zip. Crc lines are compared with CRC32 computed over the same
 * text, and archive contents are listed with ZipFile. The three tests cover packaging an APK into
 * crc files, per-ABI patch zips and an OBB; verifying and extracting; and skipping entries whose
 * names lead out of the target folder.
 */
package r2.labs.ziptools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * ZipTools as the build uses it (packaging an unzipped APK) and as the patcher uses it (verifying, extracting).
 * Plain JVM work, but ZipTools logs through android.util.Log, which needs Robolectric's shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipToolsTest {
    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packagesAnApkIntoCrcFilesPatchZipsAndAnObb() throws Exception {
        String root = tmp.getRoot().getPath();
        // Two ABIs, one of them with an extra debug library, plus a single asset: enough to show
        // per-ABI splitting and library filtering.
        write(root + "/apk/lib/armeabi-v7a/libmain.so", "main");
        write(root + "/apk/lib/armeabi-v7a/libdebug.so", "debug");
        write(root + "/apk/lib/x86/libmain.so", "main x86");
        write(root + "/apk/assets/bin/data.unity3d", "data");

        // Writes one crc file per ABI, named <abi>.zip.crc, plus base.zip.crc for the assets;
        // library lines drop the lib/<abi>/ path while asset lines keep their full path.
        ZipTools.CreateApkCrc(root + "/apk", root + "/crc");
        assertEquals(Arrays.asList("armeabi-v7a.zip.crc", "base.zip.crc", "x86.zip.crc"), list(root + "/crc"));
        // Each line is the entry name, a colon and the decimal CRC32 of its bytes, and each line
        // ends with a newline.
        assertEquals("assets/bin/data.unity3d:" + crc("data") + "\n", read(root + "/crc/base.zip.crc"));
        assertEquals("libdebug.so:" + crc("debug") + "\nlibmain.so:" + crc("main") + "\n", read(root + "/crc/armeabi-v7a.zip.crc"));

        ZipTools.CreateZip(root + "/apk", root + "/base.apk");
        assertEquals(Arrays.asList("assets/bin/data.unity3d", "lib/armeabi-v7a/libdebug.so", "lib/armeabi-v7a/libmain.so",
                "lib/x86/libmain.so"), entries(root + "/base.apk"));
        // The last argument is a |-separated list of libraries to keep: libmain.so is kept,
        // libdebug.so is left out, and libgame.so, which is absent, adds nothing.
        ZipTools.CreateApkPatch(root + "/base.apk", root + "/unzipped", root + "/patch", "libmain.so|libgame.so");
        assertEquals(Collections.singletonList("libmain.so"), entries(root + "/patch/armeabi-v7a.zip"));
        assertEquals(Collections.singletonList("assets/bin/data.unity3d"), entries(root + "/patch/base.zip"));
        // The patch's base crc equals the one CreateApkCrc made from the unzipped tree, and the
        // armeabi-v7a crc lists only the kept library.
        assertEquals(read(root + "/crc/base.zip.crc"), read(root + "/patch/base.zip.crc"));
        assertEquals("libmain.so:" + crc("main") + "\n", read(root + "/patch/armeabi-v7a.zip.crc"));
        // The x86 zip is checked against its own crc file rather than by listing its entries.
        assertTrue(ZipTools.CheckCRCZip(root + "/patch/x86.zip", root + "/patch/x86.zip.crc"));

        // The third argument becomes an entry prefix, so bin/data.unity3d inside apk/assets is
        // stored as assets/bin/data.unity3d.
        ZipTools.CreateApkOBB(root + "/apk/assets", root + "/main.obb", "assets");
        assertEquals(Collections.singletonList("assets/bin/data.unity3d"), entries(root + "/main.obb"));
    }

    @Test
    public void verifiesAndExtractsZips() throws Exception {
        String root = tmp.getRoot().getPath();
        write(root + "/src/a.txt", "A");
        write(root + "/src/sub/b.txt", "B");
        // good.zip holds a.txt and sub/b.txt; its crc file is the reference for every check below.
        ZipTools.CreateZip(root + "/src", root + "/good.zip");
        ZipTools.CreateZipCrcFile(root + "/good.zip", root + "/good.crc");
        assertTrue(ZipTools.CheckCRCZip(root + "/good.zip", root + "/good.crc"));
        // The stream form must give the same answer as the form that takes a path.
        try (FileInputStream crc = new FileInputStream(root + "/good.crc")) {
            assertTrue(ZipTools.CheckCRCZip(root + "/good.zip", crc));
        }
        // CheckCRCFiles checks the unzipped folder against the same crc file.
        assertTrue(ZipTools.CheckCRCFiles(root + "/src", root + "/good.crc"));
        // A missing zip gives false rather than an exception.
        assertFalse(ZipTools.CheckCRCZip(root + "/missing.zip", root + "/good.crc"));

        // After b.txt changes, both the rezipped archive and the folder fail against the old crc
        // file.
        write(root + "/src/sub/b.txt", "tampered");
        ZipTools.CreateZip(root + "/src", root + "/tampered.zip");
        assertFalse(ZipTools.CheckCRCZip(root + "/tampered.zip", root + "/good.crc"));
        assertFalse(ZipTools.CheckCRCFiles(root + "/src", root + "/good.crc"));

        write(root + "/out/kept.txt", "mine");
        ZipTools.UnZipTargetDirectory(root + "/good.zip", "sub/", root + "/out");
        assertEquals(Arrays.asList("b.txt", "kept.txt"), list(root + "/out"));
        assertEquals("B", read(root + "/out/b.txt"));
        write(root + "/out/b.txt", "local");
        // A second extraction keeps the locally changed b.txt, because existing files are not
        // overwritten.
        ZipTools.UnZipTargetDirectory(root + "/good.zip", "sub/", root + "/out");
        assertEquals("local", read(root + "/out/b.txt"));

        assertTrue(ZipTools.UnZipTargetFile(root + "/good.zip", "sub/b.txt", root + "/one/b.txt"));
        assertEquals("B", read(root + "/one/b.txt"));
        // Returns false when the target file already exists, and also when the entry is missing.
        assertFalse(ZipTools.UnZipTargetFile(root + "/good.zip", "sub/b.txt", root + "/one/b.txt"));
        assertFalse(ZipTools.UnZipTargetFile(root + "/good.zip", "sub/none.txt", root + "/one/none.txt"));
        tmp.newFolder("two");
        // In the four-argument form the target is a folder, and the last argument is stripped from
        // the entry name, so sub/b.txt lands at two/b.txt.
        ZipTools.UnZipTargetFile(root + "/good.zip", "sub/b.txt", root + "/two", "sub/");
        assertEquals("B", read(root + "/two/b.txt"));

        assertEquals("A", ZipTools.LoadTextFile(root + "/src/a.txt"));
        assertEquals("A", ZipTools.LoadTextFile(new File(root + "/src/a.txt")));
        // The stream form decodes UTF-8, so the two bytes of é come back as one character.
        assertEquals("é", ZipTools.LoadTextFile(new ByteArrayInputStream("é".getBytes(StandardCharsets.UTF_8))));
        assertNull(ZipTools.LoadTextFile(root + "/none.txt"));
    }

    @Test
    public void extractsNothingOutsideTheTargetFolder() throws Exception {
        String root = tmp.getRoot().getPath();
        // A hand-made zip in which the second entry name, ../out.txt, resolves from root/a to
        // root/out.txt, outside the target folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(root + "/parent.zip"))) {
            for (String name : new String[] {"in.txt", "../out.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Both UnZip and UnZipTargetDirectory with an empty prefix must write in.txt and skip
        // ../out.txt.
        ZipTools.UnZip(root + "/parent.zip", root + "/a");
        assertEquals("in.txt", read(root + "/a/in.txt"));
        assertFalse(new File(root + "/out.txt").exists());
        ZipTools.UnZipTargetDirectory(root + "/parent.zip", "", root + "/b");
        assertEquals("in.txt", read(root + "/b/in.txt"));
        assertFalse(new File(root + "/out.txt").exists());
    }

    /**
     * CRC32 of the UTF-8 bytes, as an unsigned value held in a long, which is the form the crc
     * lines use.
     */
    private static long crc(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    /**
     * Entry names are sorted, so the assertions do not depend on the order in which ZipTools
     * writes entries.
     */
    private static List<String> entries(String zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.add(e.getName()));
        }
        Collections.sort(names);
        return names;
    }

    private static List<String> list(String dir) {
        // list() returns null for a missing folder, and sorting that null throws.
        String[] names = new File(dir).list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private static void write(String path, String text) throws IOException {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
