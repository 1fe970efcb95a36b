package com.fenretix.sdk.wepay.utlis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写
 */
public class FileUtils {

    /**
     * Writes bytes to path, creating missing parent folders and replacing an existing file.
     *
     * @return the file written, or null when it could not be written
     */
    public static File saveFile(String path, byte[] bytes) {
        if (path == null || bytes == null) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
