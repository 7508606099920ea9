/*
 * Splits a string on delimiter characters using StringTokenizer, returning either an array or an
 * ArrayList; null or blank input gives null, not an empty result.
 */
package com.zenlanor.security.utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StringSplit {
    /**
     * 按指定标志分解字符串
     *
     * @param source 要分解的字符串
     * @param token  分解标志
     * @return 分解后的字符串数组
     */
    public static String[] splitStringByToken(String source, String token) {
        if (source != null && !source.trim().equals("")) {
            // token is a set of single delimiter characters, and runs of them yield no empty
            // pieces: "a,,b" with "," gives ["a","b"]. countTokens sizes the array exactly before
            // the loop fills it.
            StringTokenizer commaToker = new StringTokenizer(source, token);
            String[] result = new String[commaToker.countTokens()];
            int i = 0;
            while (commaToker.hasMoreTokens()) {
                result[i] = commaToker.nextToken();
                i++;
            }
            return result;
        } else
            return null;
    }

    public static ArrayList<String> splitStringByTokenToArray(String source, String token) {
        // Same splitting rules and null-on-blank result as splitStringByToken, collected into a
        // list.
        if (source != null && !source.trim().equals("")) {
            ArrayList<String> list = new ArrayList<String>();
            StringTokenizer commaToker = new StringTokenizer(source, token);
            while (commaToker.hasMoreTokens()) {
                String item = commaToker.nextToken();
                list.add(item);
            }
            return list;
        } else
            return null;
    }
}
