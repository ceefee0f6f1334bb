package com.evdeza.star.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    /**
     * 流转字节
     *
     * @param in 输入流
     * @return 输入流中的字节
     * @throws IOException IO异常
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after it.
        out.close();
        return out.toByteArray();
    }

    /**
     * 输入流复制到输出流
     *
     * @param in  输入流
     * @param out 输出流
     * @throws IOException IO异常
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        int bytesRead;
        while ((bytesRead = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }
    }
}
