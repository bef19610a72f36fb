package util;

import data.MultipleHMKeys;

import gui.GUIController;
import gui.ValidationUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Util {
    public static final Logger logger = LogManager.getLogger(Util.class);

    /**
     * Formats number with ',' or '.' as thousands separator.
     *
     * @param input Any non-negative number;
     * @return formatted number.
     */
    private static String formatNumberReadable(Object input) {
        // Grouping follows the default locale. For example, 1234567 may become "1,234,567". Types
        // other than the listed wrappers get the fallback text.
        if (isInstanceOfInteger(input)) return String.format("%,d", input);
        if (isInstanceOfFloat(input)) return String.format("%,.2f", input);
        return "- invalid input format -";
    }

    /**
     * Formats String number as percentage with 3 decimals after floating point.
     *
     * @param input       Any non-negative number;
     * @param punctuation Punctuation format.
     * @return String percent to be displayed.
     */
    public static String formatNumberAsPercent(Object input, String punctuation) {
        // The pattern multiplies by 100 and keeps up to three decimals, so 0.12345 gives "12.345
        // %", or "12,345 %" with comma punctuation.
        if (punctuation.equals("punctuation.COMMA"))
            return MessageFormat.format("{0,number,#.### %}", input).replace('.', ',');
        else
            return MessageFormat.format("{0,number,#.### %}", input);
    }

    /**
     * Formats number for export, i.e removes thousand separators and formats floating point numbers
     * with 2 decimal points and with punctuation according to the given punctuation format.
     *
     * @param number Number to be formatted.
     * @return Formatted number as String.
     */
    public static String formatNumberForExport(Object number, String punctuation) {
        // The pattern has no grouping, so no thousands separators appear. For example, 1234.567
        // gives "1234.57", or "1234,57" with comma punctuation.
        if (punctuation.equals("punctuation.COMMA"))
            return MessageFormat.format("{0,number,#.##}", number).replace('.', ',');
        else
            return MessageFormat.format("{0,number,#.##}", number);
    }

    /**
     * Formats number for export of number in long format, i.e removes thousand separators and formats
     * floating point numbers with 8 decimals with punctuation according to the given punctuation format.
     *
     * @param number Number to be formatted.
     * @return Formatted number as String.
     */
    public static String formatNumberForLongExport(Object number, String punctuation) {
        // Keeps up to eight decimals and drops trailing zeros, so 0.5 gives "0.5".
        if (punctuation.equals("punctuation.COMMA"))
            return MessageFormat.format("{0,number,#.########}", number).replace('.', ',');
        else
            return MessageFormat.format("{0,number,#.########}", number);
    }

    /**
     * Returns true if given object is instance of an integer type (Byte, Short, Integer, Long).
     *
     * @param o Object to check.
     * @return true if object is instance of an integer type, false otherwise.
     */
    private static boolean isInstanceOfInteger(Object o) {
        Set<Class<?>> types = new HashSet<>();
        types.add(Byte.class);
        types.add(Short.class);
        types.add(Integer.class);
        types.add(Long.class);
        // The class must match exactly, and a null input throws here.
        return types.contains(o.getClass());
    }

    /**
     * Returns true if given object is instance of a floating point type (Float, Double).
     *
     * @param o Object to check.
     * @return true if object is instance of a floating point type, false otherwise.
     */
    private static boolean isInstanceOfFloat(Object o) {
        Set<Class<?>> types = new HashSet<>();
        types.add(Float.class);
        types.add(Double.class);
        return types.contains(o.getClass());
    }

    /**
     * Every value must be an AtomicLong. Keys are copied unchanged into the result.
     */
    public static <K, V> Map<MultipleHMKeys, Long> atomicInt2StringAndInt(Map<K, V> map) {
        Map m = new HashMap<>();
        for (Map.Entry<K, V> e : map.entrySet()) {
            m.put(e.getKey(), ((AtomicLong) e.getValue()).longValue());
        }
        return m;
    }

    /**
     * Sorts occurrence HashMap.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map, int searchLimit) {
        // A zero or negative limit means no limit: every entry is kept.
        if (searchLimit <= 0) searchLimit = map.size();

        TimeWatch.start();

        Map<K, V> alphaSorted = new LinkedHashMap<>();
        // First pass orders all entries by their MultipleHMKeys keys. Every key must therefore be a
        // MultipleHMKeys.
        map.entrySet().stream()
                .sorted((o1, o2) -> ((MultipleHMKeys) o1.getKey()).compareTo(o2.getKey())) //the keys/words are sorted alphabetically now
                .forEachOrdered(x -> alphaSorted.put(x.getKey(), x.getValue())
        );

        // destination collection for the sorted collection
        Map<K, V> result = new LinkedHashMap<>();
        // Second pass orders the entries by count, largest first, and keeps the first searchLimit of
        // them. Values must be Long. Stream sorting is stable, so equal counts keep the key order
        // from the first pass.
        alphaSorted.entrySet().stream()
                .sorted((Map.Entry<K, V> o1, Map.Entry<K, V> o2) -> (int)((Long)o2.getValue() - (Long)o1.getValue()))
                .limit(searchLimit)
                .forEachOrdered(x -> result.put(x.getKey(), x.getValue())
        );

        return result;
    }

    /**
     * Returns the first value if it is positive, 0 otherwise.
     */
    public static int getValidInt(int... i) {
        // Only the first argument is looked at.
        if (i == null || i.length < 1 || i[0] <= 0) return 0;
        return i[0];
    }

    public static <K, V> boolean isMapEmpty(Map<K, V> map) {
        if (map.isEmpty()) return true;
        for (V v : map.values()) {
            // Every value must be a List. A map whose lists are all empty counts as empty.
            if (!((List) v).isEmpty()) return false;
        }
        return true;
    }

    //TODO: maybe move to ValidatonUtil

    /**
     * Gets the current working directory from where the application is ran.
     *
     * @return File object of working directory; or null if path is invalid.
     */
    public static File getWorkingDirectory() {
        // This is the location of the code source holding GUIController. Its URL path is
        // percent-encoded, for example a space appears as %20.
        String path = GUIController.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        File workingDirectory;
        logger.info("working dir path: {}", path);
        String decodedPath = null;
        try {
            decodedPath = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("decoding: ", e);
        }
        if (decodedPath != null) {
            workingDirectory = new File(decodedPath);
            // When running from a jar, the jar's parent directory is used.
            workingDirectory = (workingDirectory.isFile()) ? workingDirectory.getParentFile() : workingDirectory;
            if (ValidationUtil.isReadableDirectory(workingDirectory)) {
                logger.info("working dir is ok: {}", workingDirectory.getAbsolutePath());
                return workingDirectory;
            }
        }
        logger.info("working dir returing null");
        return null;
    }
}
