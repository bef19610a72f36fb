package gui;

import java.io.File;

/**
 * Checks of files and folders given to the program.
 */
public class ValidationUtil {
    public static boolean isReadableDirectory(File file) {
        return file != null && file.isDirectory() && file.canRead();
    }
}
