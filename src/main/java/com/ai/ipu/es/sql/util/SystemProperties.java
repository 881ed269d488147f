/*
 * Reads tuning values from JVM system properties once, when the class initialises, falling back to
 * built-in defaults, and builds one shared thread pool from the pool settings. A non-numeric value
 * for any numeric property makes the parse throw, so class initialisation fails and the class
 * cannot be used. The batch, path, file-name and licence values are exposed as public constants
 * for other code to read. The pool-sizing values stay private and are consumed only by
 * CACHED_THREAD_POOL.
 */
package com.ai.ipu.es.sql.util;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pool keeps 8 core threads by default and queues up to 1024 tasks. It adds threads up to the
 * maximum of 100 only after the queue is full. Once queue and threads are both saturated,
 * AbortPolicy rejects new tasks with RejectedExecutionException. The keep-alive time is in
 * milliseconds, and threads are named from the format with a counter, for example "pool-0",
 * "pool-1".
 */
public class SystemProperties {
    /**一次批量数据请求查询数量**/
    public static final int BATCH_FETCH_VALUE = Integer.parseInt(System.getProperty("batch.fetch.value", "1000"));
    /**一次提交数据数量**/
    public static final int BATCH_COMMIT_VALUE = Integer.parseInt(System.getProperty("batch.commit.value", "500"));

    /** 授权文件目录路径 */
    public static final String LICENSE_PATH = System.getProperty("ipu.lic.path");

    /** 基础数据文件路径 */
    public static final String BASE_DATA_FILE_PATH = System.getProperty("base.data.file.path");

    /** 批次大小，到达批次大小后执行存放数据操作 */
    public static final int DATA_BATCH_SIZE =
            Integer.parseInt(System.getProperty("data.batch.size", "200"));
    /** 错误数据批次大小，到达批次大小后执行存放数据操作 */
    public static final int DATA_ERROR_BATCH_SIZE =
            Integer.parseInt(System.getProperty("data.error.batch.size", "20"));
    /** 存文件目录按日期分隔符 */
    public static final String PATH_DATE_FORMAT_STR =
            System.getProperty("path.date.format", "yyyyMMdd");
    /** 存文件生成文件日期格式 */
    public static final String FILE_DATE_FORMAT_STR =
            System.getProperty("file.date.format", "yyyyMMddHH");
    /** 文件名称 */
    public static final String FILE_NAME = System.getProperty("file.name", "dataFile");
    /** 核心线程池数量 */
    private static final int CORE_POOL_SIZE =
            Integer.parseInt(System.getProperty("core.pool.size", "8"));
    /** 最大线程池数量 */
    private static final int MAXIMUM_POOL_SIZE =
            Integer.parseInt(System.getProperty("maximum.pool.size", "100"));
    /** 最大等待时间 */
    private static final long KEEP_ALIVE_TIME =
            Long.parseLong(System.getProperty("keep.alive.time", "0"));
    /** 队列接收容量大小 */
    private static final int BLOCKING_QUEUE_CAPACITY =
            Integer.parseInt(System.getProperty("blocking.queue.capacity", "1024"));

    /** 线程名 */
    private static final String THREAD_NAME_FORMAT =
            System.getProperty("thread.name.format", "pool") + "-%d";

    /** 线程池 */
    public static final ExecutorService CACHED_THREAD_POOL = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(BLOCKING_QUEUE_CAPACITY),
            new ThreadFactoryBuilder().setNameFormat(THREAD_NAME_FORMAT).build(),
            new ThreadPoolExecutor.AbortPolicy());


    /**
     * Private constructor keeps the holder from being instantiated; every member is static.
     */
    private SystemProperties() {

    }

}
