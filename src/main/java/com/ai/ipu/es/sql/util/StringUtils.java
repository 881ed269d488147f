/*
 * Trims leading and trailing whitespace, returning null for null input instead of throwing.
 */
package com.ai.ipu.es.sql.util;

public class StringUtils {
    private StringUtils(){

    }

    /**
     * 去除字符串前后空格
     * @param source
     * @return
     */
    public static String trim(String source){
        return null==source?null:source.trim();
    }
}
