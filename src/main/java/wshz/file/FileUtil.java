package wshz.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * Shared by all instances; the "//" suffix means joined paths contain a doubled separator.
     */
    private static String externalRoot = (String.valueOf(Environment.getExternalStorageDirectory().getPath()) + "//");
    private Context context;
    private String filesRoot;

    public FileUtil(Context context2) {
        this.context = context2;
        this.filesRoot = String.valueOf(this.context.getFilesDir().getPath()) + "//";
    }

    /**
     * Deletes a file, or a directory and its direct children only. Nested subdirectories are not
     * removed, so their parent stays. A null path is ignored.
     */
    public static final void deleteRecursively(String str) {
        if (str != null) {
            File file = new File(str);
            if (file.exists()) {
                if (file.isDirectory()) {
                    for (File delete : file.listFiles()) {
                        delete.delete();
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
    public boolean copyFile(File file, File file2) throws IOException {
        if (!file.isDirectory() && !file2.isDirectory()) {
            FileInputStream fileInputStream = new FileInputStream(file);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file2);
                // Copies in 1 KB chunks, writing only the bytes actually read by each call.
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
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
