/*
 * Null, emptiness, parsing, rounding, joining and random-string helpers that the other utilities
 * call on paths, streams and files. The failed-parse results of parseIntSafe and parseLongSafe are
 * the MIN_VALUE sentinels that isEmpty counts as empty, so a failed int or long parse can be
 * tested with isEmpty. All methods are static and keep no state apart from the fixed alphabet.
 */
package com.core.lib.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * @Description 常用数据处理辅助类
 */
public class DataUtils {

    /**
     * The 62 characters that randomAlphanumeric picks from, each with equal chance.
     */
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    public static String toStringOrEmpty(Object obj) {
        return toStringOrDefault(obj, "");
    }

    public static String toStringOrDefault(Object obj, String defaultValue) {
        return isNull(obj) ? defaultValue : obj.toString();
    }

    public static boolean isEmpty(Object obj) {
        // Null stays empty. Each known type has its own rule: a Date at epoch millisecond 0 and a
        // Long or Integer equal to MIN_VALUE count as empty. Any other type, arrays included, is
        // empty only when toString gives "", so a File with an empty path is empty but a
        // zero-length array is not.
        boolean empty = true;
        if (!isNull(obj)) {
            if (obj instanceof String) {
                empty = ((String) obj).equals("");
            } else if (obj instanceof Date) {
                empty = ((Date) obj).getTime() == 0;
            } else if (obj instanceof Long) {
                empty = ((Long) obj) == Long.MIN_VALUE;
            } else if (obj instanceof Integer) {
                empty = ((Integer) obj) == Integer.MIN_VALUE;
            } else if (obj instanceof Collection<?>) {
                empty = ((Collection<?>) obj).size() == 0;
            } else if (obj instanceof Map<?, ?>) {
                empty = ((Map<?, ?>) obj).size() == 0;
            } else if (obj instanceof JSONObject) {
                empty = !((JSONObject) obj).keys().hasNext();
            } else {
                empty = obj.toString().equals("");
            }
        }
        return empty;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * null值校验
     */
    public static boolean equalsNullSafe(String a, String b, boolean trim) {
        return equalsNullSafe(a, b, trim, false);
    }

    /**
     * null值校验
     *
     * @param ignoreCase 忽略大小写
     */
    public static boolean equalsNullSafe(String a, String b, boolean trim, boolean ignoreCase) {
        // Two nulls are equal and exactly one null is unequal, so trim and toLowerCase only run on
        // two non-null strings. Example: " Ab" and "ab " with trim and ignoreCase both true
        // compare "ab" with "ab" and give true.
        boolean equals = false;

        if (isNull(a) && isNull(b)) {
            equals = true;
        } else if ((isNull(a) && isNotNull(b)) || (isNull(b) && isNotNull(a))) {
            equals = false;
        } else if (trim) {
            if (ignoreCase)
                equals = a.trim().toLowerCase().equals(b.trim().toLowerCase());
            else
                equals = a.trim().equals(b.trim());
        } else {
            if (ignoreCase)
                equals = a.toLowerCase().equals(b.toLowerCase());
            else
                equals = a.equals(b);
        }

        return equals;
    }

    public static String ellipsize(String s, int max) {
        return ellipsize(s, max, "...");
    }

    public static String ellipsize(String s, int max, String append) {
        // Null or "" gives "". Longer text keeps its first max characters plus append, so "abcdef"
        // with max 4 gives "abcd...". max must not be negative when s is longer, or substring
        // throws.
        if (isEmpty(s)) {
            s = "";
        } else if (s.length() > max) {
            s = s.substring(0, max) + append;
        }
        return s;
    }

    public static int parseIntSafe(String s) {
        // Null, blank or non-numeric input, or a value outside int range, leaves the
        // Integer.MIN_VALUE sentinel in place.
        int result = Integer.MIN_VALUE;
        try {
            result = Integer.valueOf(s);
        } catch (Exception ex) {
            // Ignored
        }
        return result;
    }

    public static int parseIntOrDefault(String s, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.valueOf(s);
        } catch (Exception e) {
            // Ignored
        }
        return result;
    }

    public static long parseLongSafe(String s) {
        long result = Long.MIN_VALUE;
        try {
            result = Long.valueOf(s);
        } catch (Exception ex) {
            // Ignored
        }
        return result;
    }

    public static float parseFloatSafe(String s) {
        // On failure this returns Float.MIN_VALUE, the smallest positive float; parseDoubleSafe
        // likewise returns Double.MIN_VALUE.
        float result = Float.MIN_VALUE;
        try {
            result = Float.valueOf(s);
        } catch (Exception ex) {
            // Ignored
        }
        return result;
    }

    public static double parseDoubleSafe(String s) {
        double result = Double.MIN_VALUE;
        try {
            result = Double.valueOf(s);
        } catch (Exception ex) {
            // Ignored
        }
        return result;
    }

    public static int roundToInt(float x) {
        // Math.round rounds half up, so 2.5f gives 3 and -2.5f gives -2.
        return Math.round(x);
    }

    public static int roundToInt(double x) {
        // Math.round of a double returns a long, and intValue keeps its low 32 bits, so results
        // outside int range wrap.
        return Long.valueOf(Math.round(x)).intValue();
    }

    public static String joinNonEmpty(Object obj) {
        // Each element that isEmpty rejects is skipped, then the leading comma is cut: ["a", null,
        // "", "b"] builds ",a,b" and returns "a,b". A non-collection, such as a Map, is returned
        // as its toString.
        String string = "";
        if (isNotEmpty(obj)) {
            if (obj instanceof Collection<?>) {
                Collection<?> coll = (Collection<?>) obj;
                Object[] array = coll.toArray();
                for (Object o : array) {
                    if (isNotEmpty(o)) {
                        string += "," + o.toString();
                    }
                }
                if (string.length() > 0) {
                    string = string.substring(1);
                }
            } else {
                string = obj.toString();
            }
        }
        return string;
    }

    public static <T> List<T> toList(T[] array) {
        List<T> list = new ArrayList<T>();
        // A null array gives an empty list; a zero-length array passes this check but adds
        // nothing.
        if (!isEmpty(array)) {
            for (T obj : array) {
                list.add(obj);
            }
        }
        return list;
    }

    /**
     * For a positive limit the result is in 0 to limit-1. A zero or negative limit returns 0.
     */
    public static int randomInt(int limit) {
        if (limit <= 0) {
            return 0;
        } else {
            // A new Random is created on each call.
            return new Random().nextInt(limit);
        }
    }

    public static String randomAlphanumeric(int count) {
        StringBuffer sb = new StringBuffer();
        // A count of zero or below gives "".
        if (count > 0) {
            Random random = new Random();
            int length = ALPHABET.length();
            for (int i = 0; i < count; i++) {
                sb.append(ALPHABET.charAt(random.nextInt(length)));
            }
        }
        return sb.toString();
    }
}
