/*
 * Prefixes "#" to a word that has no "#" anywhere in it; for example, "tag" becomes "#tag" while
 * "a#b" stays as it is.
 */
package com.alreza.common.util;

public class HashPrefixHelper {
    /**
     * 当一个字符串不包含#号时，添加#号前缀进行返回
     */
    public static String addHashPrefix(String word) {
        if (!(word.contains("#"))) {
            word = "#" + word;
        }
        return word;
    }
}
