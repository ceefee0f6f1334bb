/*
 * Appends text lines to a file.
 */
package com.evdeza.star.libcommon.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文本文件
 */
public class TextFileUtils {

    /**
     * 在文件末尾追加一行 UTF-8 文本
     */
    public static void writeText(File file, String content) throws IOException {
        // Opens in append mode, creating the file if it is missing; null content is written as the
        // text "null", and the writer is closed even if a write fails.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
        try {
            writer.write(content == null ? "null" : content);
            writer.write("\n");
        } finally {
            writer.close();
        }
    }
}
