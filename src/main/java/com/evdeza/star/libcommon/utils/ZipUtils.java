/*
 * Zips a single file, or a whole directory tree, into one archive, returning its absolute path or
 * null.
 */
package com.evdeza.star.libcommon.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩
 */
public class ZipUtils {

    /**
     * 把目录(或单个文件)压缩到 zipFilePath，成功返回 zip 文件路径，失败返回 null
     */
    public static String zip(String srcPath, String zipFilePath) {
        File src = new File(srcPath);
        if (!src.exists()) return null;
        File zipFile = new File(zipFilePath);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            if (src.isDirectory()) {
                // A directory's contents go in with paths relative to it, so a source holding
                // a.txt and sub/b.txt gives entries a.txt and sub/b.txt; empty subdirectories add
                // no entry.
                addDir(out, src, "", zipFile);
            } else {
                addFile(out, src, src.getName());
            }
            return zipFile.getAbsolutePath();
        } catch (IOException e) {
            // Any I/O failure deletes the partial archive before returning null.
            zipFile.delete();
            return null;
        }
    }

    private static void addDir(ZipOutputStream out, File dir, String prefix, File zipFile) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable directory, which is then skipped without error.
        if (files == null) return;
        for (File f : files) {
            // Skips the archive itself when it is written inside the source tree, so it is not
            // zipped into itself.
            if (f.getAbsolutePath().equals(zipFile.getAbsolutePath())) continue;
            if (f.isDirectory()) {
                addDir(out, f, prefix + f.getName() + "/", zipFile);
            } else {
                addFile(out, f, prefix + f.getName());
            }
        }
    }

    private static void addFile(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }
}
