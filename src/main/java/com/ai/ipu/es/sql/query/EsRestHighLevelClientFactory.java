/*
 * Builds Elasticsearch RestHighLevelClient instances from a host list and connection properties,
 * applying fixed timeouts, pool limits and keep-alive through builder callbacks. Each call creates
 * a new builder and client and keeps only the latest client in a static field, which is the only
 * one close() reaches. The url overload depends on EsConfiguration.initHttpHosts having run for
 * that same url.
 */
package com.ai.ipu.es.sql.query;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;

import java.io.IOException;
import java.time.Duration;
import java.util.Base64;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.message.BasicHeader;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestClientBuilder;
import org.elasticsearch.client.RestHighLevelClient;

/**
 * ES High Client 客户端工厂类
 */
public class EsRestHighLevelClientFactory {
	private static final ILogger LOGGER = IpuLoggerFactory.createLogger(EsRestHighLevelClientFactory.class);

	// 连接超时时间
	private static final int CONNECT_TIME_OUT = 5000;
	// socket 超时时间
	private static final int SOCKET_TIME_OUT = 120000;
	// 获取连接的超时时间
	private static final int CONNECTION_REQUEST_TIME_OUT = 5000;
	// 最大连接数
	private static final int MAX_CONNECT_NUM = 30;
	// 最大路由连接数
	private static final int MAX_CONNECT_PER_ROUTE = 10;
	// 是否设置超时配置与连接数配置
	private static final boolean UNIQUE_CONNECT_TIME_CONFIG = true;
	private static final boolean UNIQUE_CONNECT_NUM_CONFIG = true;

	/**
	 * Shared with the two setup helpers, which read it instead of taking a parameter; that is why
	 * the builder method is synchronized.
	 */
	private static RestClientBuilder builder;
	private static RestHighLevelClient restHighLevelClient;

	private EsRestHighLevelClientFactory() {
	}

	public static RestHighLevelClient getHighLevelClient(String url, Properties properties) {
		return getHighLevelClient(EsConfiguration.getHttpHosts(url), properties);
	}

	/**
	 * IO errors are logged rather than thrown, and the field is not cleared afterwards.
	 */
	public static void close() {
		if (restHighLevelClient != null) {
			try {
				restHighLevelClient.close();
			} catch (IOException e) {
				LOGGER.error("连接关闭失败" + e.getMessage());
			}
		}
	}

	/**
	 * 创建 ES 连接
	 * 每次按传入的地址与凭据新建RestHighLevelClient，由连接关闭
	 * HttpHost.create("127.0.0.1:9200")
	 *
	 * @return 新建的RestHighLevelClient
	 */
	public static synchronized RestHighLevelClient getHighLevelClient(HttpHost[] httpHosts, Properties properties) {
		// A fresh builder each call, so settings never carry over between clients.
		builder = RestClient.builder(httpHosts);
		if (UNIQUE_CONNECT_TIME_CONFIG) {
			setConnectTimeOutConfig();
		}
		if (UNIQUE_CONNECT_NUM_CONFIG) {
			setMutiConnectConfig();
		}
		// 如果用户名与密码不为空，则进行HttpClient验证
		if (properties.containsKey("esUserName") && properties.containsKey("esPassword")) {
			// Both keys must be present; 'esUserName:esPassword' is Base64-encoded with the
			// platform default charset and sent as Basic auth on every request. The JSON
			// Content-Type header is set only on this path.
			Header[] headers = new Header[]{
					new BasicHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString((properties.getProperty("esUserName") + ":" + properties.getProperty("esPassword")).getBytes())),
					new BasicHeader("Content-Type", "application/json")
			};
			builder.setDefaultHeaders(headers);
		}
		// Replaces the previous reference without closing that client.
		restHighLevelClient = new RestHighLevelClient(builder);
		return restHighLevelClient;
	}

	/**
	 * 主要关于异步连接客户端的连接配置
	 */
	private static void setConnectTimeOutConfig() {
		LOGGER.debug("连接ES： setConnectTimeOutConfig");
		builder.setRequestConfigCallback(requestConfigBuilder -> {
			// Milliseconds: 5 s to connect, 120 s socket timeout, 5 s to lease a pooled
			// connection.
			requestConfigBuilder.setConnectTimeout(CONNECT_TIME_OUT);
			requestConfigBuilder.setSocketTimeout(SOCKET_TIME_OUT);
			requestConfigBuilder.setConnectionRequestTimeout(CONNECTION_REQUEST_TIME_OUT);
			return requestConfigBuilder;
		});
	}

	/**
	 * 主要关于异步连接的连接数配置
	 */
	private static void setMutiConnectConfig() {
		LOGGER.debug("连接ES： setMutiConnectConfig");
		builder.setHttpClientConfigCallback(httpClientBuilder -> {
			// At most 30 pooled connections overall and 10 per host; keep-alive is fixed at 5
			// minutes (300000 ms) whatever the server sends.
			httpClientBuilder.setMaxConnTotal(MAX_CONNECT_NUM);
			httpClientBuilder.setMaxConnPerRoute(MAX_CONNECT_PER_ROUTE);
			httpClientBuilder.setKeepAliveStrategy((response, context) -> Duration.ofMinutes(5L).toMillis());
			return httpClientBuilder;
		});
	}

	/**
	 * 使用内部类达到延迟执行的效果，由于这个内部类主要是new RestHighLevelClient对象，这个对象的生成某种意义上是需要延迟的
	 */
	private static class SingletonHoler {
		private static final RestHighLevelClient INSTANCE = new RestHighLevelClient(builder);
	}

}
