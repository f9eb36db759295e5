/*
 * Writes text to files and copies streams.
 */
package app.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtils {

    /**
     * Creates missing parent directories and the file itself before writing. If the file still
     * cannot be created, nothing is written and false is returned. Text is encoded as UTF-8 and is
     * either appended or replaces the content, depending on append. Returns true only after the
     * write and flush succeed.
     */
    public static boolean writeTextFile(File file, String text, boolean append) {
        boolean createResult = file.exists();
        if (!createResult) {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            try {
                createResult = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (createResult) {
            try (OutputStream oos = new FileOutputStream(file, append);
                 BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(oos, "UTF-8"))) {
                bw.write(text);
                bw.flush();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, then closes out and then in. The streams
     * are closed only when the copy finishes normally, and an IOException goes to the caller.
     * Returns true whenever it returns at all.
     */
    public static boolean copyStream(InputStream in, OutputStream out) throws IOException {
        int readBytes;
        byte[] buffers = new byte[8192];
        while ((readBytes = in.read(buffers, 0, buffers.length)) != -1) {
            out.write(buffers, 0, readBytes);
        }
        out.close();
        in.close();
        return true;
    }
}
