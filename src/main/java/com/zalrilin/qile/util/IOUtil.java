/*
 * Reads a whole InputStream into memory and decodes it as UTF-8 text.
 */
package com.zalrilin.qile.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtil {

    /**
     * 读取输入流的全部内容（UTF-8），读完后关闭流
     */
    public String readInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            // The stream is closed even when a read throws.
            inputStream.close();
        }
        // Decoding runs once on the full buffer, so a character split across two 1024-byte reads
        // still decodes correctly.
        return outputStream.toString("UTF-8");
    }
}
