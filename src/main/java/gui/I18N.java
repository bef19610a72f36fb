package gui;

import java.util.ResourceBundle;

/**
 * Texts of the program, from the resource bundle "message".
 */
public class I18N {
    private static final ResourceBundle bundle = ResourceBundle.getBundle("message");

    public static String get(String key) {
        return bundle.getString(key);
    }
}
