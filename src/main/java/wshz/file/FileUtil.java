/*
 * Small file helpers: a static delete that removes a path and its direct children, and an instance
 * byte copy between two files. The instance also keeps the app's internal files path with "//"
 * appended, and the class keeps the external storage path the same way.
 */
package wshz.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    private static String externalRoot = (String.valueOf(Environment.getExternalStorageDirectory().getPath()) + "//");
    private Context context;
    private String filesRoot;

    public FileUtil(Context context) {
        this.context = context;
        this.filesRoot = String.valueOf(this.context.getFilesDir().getPath()) + "//";
    }

    /**
     * Removes one level only. File.delete fails on a non-empty directory, so a subdirectory with
     * content stays, and then the top directory stays too. A null or missing path does nothing.
     */
    public static final void deleteWithChildren(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                if (file.isDirectory()) {
                    for (File child : file.listFiles()) {
                        child.delete();
                    }
                }
                file.delete();
            }
        }
    }

    /**
     * Returns false without copying if either argument is a directory. A failed read or write
     * still closes both streams before it throws.
     */
    public boolean copyFile(File source, File target) throws IOException {
        if (!source.isDirectory() && !target.isDirectory()) {
            FileInputStream fileInputStream = new FileInputStream(source);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(target);
                // Copies in 1024-byte chunks. For example, a 2500-byte file takes reads of 1024,
                // 1024 and 452 bytes before read returns -1.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                fileInputStream.close();
            }
            return true;
        }
        return false;
    }
}
