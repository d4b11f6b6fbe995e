// Stand-in for the native ApkPatch library: applies a bsdiff patch (made with jbsdiff's Diff)
// to the old file and writes the new one. Returns 0 on success, 1 on any failure.
package com.github.sisong;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ApkPatch {
    public static int patch(String oldApkPath, String diffFilePath, String outNewApkPath,
                            long maxUncompressMemory, String tempUncompressFilePath, int threadNum) {
        try (OutputStream out = new FileOutputStream(outNewApkPath)) {
            Patch.patch(Files.readAllBytes(Paths.get(oldApkPath)), Files.readAllBytes(Paths.get(diffFilePath)), out);
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }
}
