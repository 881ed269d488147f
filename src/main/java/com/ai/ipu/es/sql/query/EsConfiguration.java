/*
 * Holds driver-wide constants and two process-wide caches keyed by the full JDBC url: the parsed
 * HTTP hosts and the driver property list. On each connect the driver calls initHttpHosts and then
 * initPropertyInfo. getHttpHosts and getPropertyInfo only read those caches. Because the key
 * includes the query string, urls that differ only in parameters are cached separately.
 */
package com.ai.ipu.es.sql.query;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.es.sql.util.StringUtils;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpHost;

/**
 * 链接操作默认的配置
 *
 */
public class EsConfiguration {

	private static final ILogger LOGGER = IpuLoggerFactory.createLogger(EsConfiguration.class);

	/**
	 * url前缀
	 */
	public static final String URL_PREFIX = "jdbc:es://";

	public static final String KEY_DRIVER_NAME = "driver.name";
	public static final String KEY_MAJOR_VERSION = "major.version";
	public static final String KEY_MINOR_VERSION = "minor.version";
	public static final String DRIVER_NAME = EsDriver.class.getName();
	public static final String TIME_ZONE = "timezone";
	public static final String USER_NAME = "elasticsearch";

	private static final String DATABASE_PRODUCT_NAME = "elasticsearch";
	public static final String TIME_ZONE_DEFAULT = TimeZone.getDefault().getID();
	public static final int MAJOR_VERSION = 1;
	public static final int MINOR_VERSION = 0;

	private static final Map<String, HttpHost[]> HTTP_HOSTS_MAP = new ConcurrentHashMap<>();
	private static final Map<String, DriverPropertyInfo[]> PROPERTY_INFO_MAP = new ConcurrentHashMap<>();

	private EsConfiguration() {
	}

	public static int getMajorVersion() {
		return EsConfiguration.MAJOR_VERSION;
	}

	public static int getMinorVersion() {
		return EsConfiguration.MINOR_VERSION;
	}

	public static String getDriverName() {
		return DRIVER_NAME;
	}

	public static DriverPropertyInfo[] getPropertyInfo(String url) {
		// Returns an empty array, not null, for a url that was never initialised.
		return PROPERTY_INFO_MAP.getOrDefault(url, new DriverPropertyInfo[0]);
	}

	public static HttpHost[] getHttpHosts(String url) {
		// Null until initHttpHosts has succeeded for this exact url string.
		return HTTP_HOSTS_MAP.get(url);
	}

	public static void initPropertyInfo(String url, Properties info) {
		// 将url中?后的配置参数解析到属性中
		String[] splits = url.split("\\?");
		if (splits.length > 1) {
			String[] params = splits[1].split("&");
			for (String param : params) {
				String[] keyValue = param.split("=", 2);
				info.setProperty(StringUtils.trim(keyValue[0]),
						keyValue.length > 1 ? StringUtils.trim(keyValue[1]) : "");
			}
		}

		// The caller's Properties were already filled from the url above, so the connection sees
		// url parameters even when the cached list is kept.
		if (PROPERTY_INFO_MAP.get(url) != null) {
			LOGGER.info(url + "对应的属性已经初始化，忽略。");
			return;
		}

		// Snapshot taken at first initialisation, including entries the caller passed in; keys are
		// cast to String.
		DriverPropertyInfo[] result = new DriverPropertyInfo[info.size()];
		int index = 0;
		for (Map.Entry<Object, Object> entry : info.entrySet()) {
			result[index] = new DriverPropertyInfo((String) entry.getKey(),
					entry.getValue() == null ? "" : entry.getValue().toString());
			++index;
		}

		PROPERTY_INFO_MAP.put(url, result);
	}

	/**
	 * 设置Es的IP与端口
	 *
	 * @param url 设置为 jdbc:es://127.0.0.1:9200
	 */
	public static void initHttpHosts(String url) throws SQLException {
		// url: jdbc:es://127.0.0.1:9200
		if (HTTP_HOSTS_MAP.containsKey(url)) {
			LOGGER.info(url + "对应的Http Host已经初始化，忽略。");
			return;
		}

		String connUrls = url.replace(URL_PREFIX, "").replaceAll("\\?.*", "");
		// 多个地址时，以逗号分隔
		String[] connUrlArray = connUrls.split(",\\s*");
		// 判断是合法
		try {
			HttpHost[] httpHosts = new HttpHost[connUrlArray.length];
			for (int i = 0; i < connUrlArray.length; i++) {
				String connUrl = connUrlArray[i];
				String[] ipPort = connUrl.split(":");
				// Rejects a missing port, an extra colon or a port such as 99999; an over-long
				// digit string makes parseInt throw, which the catch also converts.
				if (ipPort.length != 2 || ipPort[1] == null || !ipPort[1].matches("\\d+") || Integer.parseInt(ipPort[1]) < 0 || Integer.parseInt(ipPort[1]) > 65535) {
					throw new SQLException("无效的JDBC连接：" + connUrl);
				}
				httpHosts[i] = new HttpHost(ipPort[0], Integer.parseInt(ipPort[1]));
			}

			// Cached only after every host parsed, so a bad entry leaves nothing stored.
			HTTP_HOSTS_MAP.put(url, httpHosts);
		} catch (Exception e) {
			throw new SQLException("无效的JDBC连接：" + url, e);
		}
	}

	public static String getUserName() {
		return USER_NAME;
	}

	public static String getDatabaseProductName() {
		return DATABASE_PRODUCT_NAME;
	}

}
