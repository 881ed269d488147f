/*
 * Shared constants for the Elasticsearch SQL utilities. They cover a default list capacity, a
 * date-time formatter and the lengths of date strings, keys for configuration properties, and the
 * key names of incoming request parameters. They also hold a few fixed integers, single-character
 * separator strings, a port-number pattern and the empty string. Every member is static and final,
 * so the values are fixed once the class loads and are read directly wherever they are needed.
 */
package com.ai.ipu.es.sql.util;

import java.time.format.DateTimeFormatter;
import java.util.regex.Pattern;

/**
 * 公共常量
 */
public class Constants {
    /**
     * 默认传入List的初始化容量值
     */
    public static final int DEFAULT_INITIAL_CAPACITY = 16;
    /**
     * 日期格式 yyyy-MM-dd HH:mm:ss
     */
    public static final DateTimeFormatter DATETIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * iis 日志日期格式长度
     */
    public static final int DATE_FORMAT_LENGTH = 10;
    /**
     * iis 日志日期时间格式长度
     */
    public static final int DATETIME_FORMAT_LENGTH = 19;

    /**
     * 基础配置文件common.properties
     */
    public static final String COMMON_CONFIG = "common";

    /**
     * 解析方式
     */
    public static final String CONNECT_NAME = "connect.name";
    /**
     * 命名空间前缀
     */
    public static final String NAMESPACE_PREFIX = "namespace.prefix";
    /**
     * 是否返回packet body
     */
    public static final String RETURN_BODY = "return.body";

    /**
     * 是否有sql 查询flag
     */
    public static final String SQL_FLAG = "sql.flag";

    /**
     * 是否有sql 查询关键字
     */
    public static final String SQL_DB = "DB";

    /**
     * 以下是传入参数定义值
     */

    /**
     *  分段统计action 属性
     */
    public static final String ACTION_KEY = "action";
    /**
     *  分段统计开始索引属性
     */
    public static final String START_INDEX_KEY = "start_index";
    /**
     *  分段统计size 属性
     */
    public static final String PAGE_SIZE_KEY = "page_size";
    /**
     * Request parameter key with the value "field_name", read the same way as the neighbouring
     * *_KEY attribute names.
     */
    public static final String FIELD_NAME = "field_name";
    /**
     *  分段统计end 属性
     */
    public static final String COUNT_KEY = "count";
    /**
     *  名称属性
     */
    public static final String NAME_KEY = "name";
    /**
     *  值属性
     */
    public static final String VALUE_KEY = "value";
    /**
     *  开始时间属性
     */
    public static final String START_TIME_KEY = "start_time";
    /**
     *  结束时间属性
     */
    public static final String END_TIME_KEY = "end_time";
    /**
     *  持久化时间属性
     */
    public static final String PERSISTENCE_TIME_KEY = "persistence_time";
    /**
     * 发送时间属性
     */
    public static final String SEND_TIME_KEY = "send_time";
    /**
     * 统计时间属性
     */
    public static final String STATISTIC_TIME_KEY = "statistic_time";
    /**
     *  开始次数 属性
     */
    public static final String START_COUNT_KEY = "start_count";
    /**
     *  参数列表属性
     */
    public static final String PARAM_LIST_KEY = "paramsList";
    /**
     *  自定义code
     */
    public static final String CODE_KEY = "code";
    /**
     *  自定义message
     */
    public static final String MESSAGE_KEY = "message";
    /**
     *  自定义error
     */
    public static final String ERROR_KEY = "error";


    /**
     * Plain decimal integer constants despite the prefix; each holds exactly the number in its
     * name.
     */
    public static final int BINARY_10 = 10;
    public static final int BINARY_24 = 24;
    public static final int BINARY_60 = 60;
    /**
     * The values relate arithmetically: 3600 equals 60 × 60.
     */
    public static final int BINARY_3600 = 3600;
    /**
     * 86400 equals 24 × 3600, so it can be derived from the two constants above.
     */
    public static final int BINARY_86400 = 86400;
    /**下划线字符串*/
    public static final String UNDERSCORE = "_";
    /**短划线字符串*/
    public static final String DASH = "-";
    /**冒号字符串*/
    public static final String COLON = ":";
    /**分号字符串*/
    public static final String SEMICOLON = ";";
    /**逗号字符串*/
    public static final String COMMA = ",";
    /**点字符串*/
    public static final String PERIOD = ".";
    /**斜线字符串*/
    public static final String SLASH = "/";

    /**
     * Accepts only decimal integers from 0 to 65535 with no leading zeros; each alternative is
     * anchored and covers one range: 0-9, 10-9999, 10000-59999, 60000-64999, 65000-65499,
     * 65500-65529 and 65530-65535. For example "65535" matches, while "65536", "08" and "-1" do
     * not.
     */
    public static final Pattern PORT_REGEX = Pattern.compile("^\\d$|^[1-9]\\d{1,3}$|^[1-5]\\d{4}$|^6[0-4]\\d{3}$|^65[0-4]\\d{2}$|^655[0-2]\\d$|^6553[0-5]$");
    /**空字符串*/
    public static final String EMPTY = "";

    /**
     * Private constructor keeps the holder from being instantiated, since all of its members are
     * static.
     */
    private Constants(){

    }
}
