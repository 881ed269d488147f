package com.ai.ipu.es.sql.query;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;

import java.io.Closeable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Elastic的JDBC驱动
 *
 */
public class EsDriver implements Driver, Closeable {

	private static final ILogger LOGGER = IpuLoggerFactory.createLogger(EsDriver.class);

	private static final EsDriver INSTANCE = new EsDriver();
	/**
	 * Static and replaced by every connect, so getConnection returns only the most recent
	 * connection from any thread.
	 */
	private static Connection connection;

	static {
		try {
			DriverManager.registerDriver(INSTANCE, EsRestHighLevelClientFactory::close);
		} catch (SQLException e) {
			LOGGER.error("驱动初始化异常。", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public Connection connect(String url, Properties properties) throws SQLException {
		// acceptsURL throws on a null url instead of returning false.
		if (!acceptsURL(url)) {
			throw new SQLException("JDBC连接不支持，必须以： 'jdbc:es://'开头");
		}
		if (properties == null) {
			properties = new Properties();
		}

		// Hosts are parsed first, so an invalid address fails before any properties are cached.
		EsConfiguration.initHttpHosts(url);
		EsConfiguration.initPropertyInfo(url, properties);

		// Set after initPropertyInfo, so these reach EsConnection but not the cached
		// DriverPropertyInfo list.
		properties.setProperty(EsConfiguration.KEY_DRIVER_NAME, getClass().getName());
		properties.setProperty(EsConfiguration.KEY_MAJOR_VERSION, Integer.toString(getMajorVersion()));
		properties.setProperty(EsConfiguration.KEY_MINOR_VERSION, Integer.toString(getMinorVersion()));

		Connection esConnection = new EsConnection(this, url, properties);
		connection = esConnection;
		return esConnection;
	}

	@Override
	public boolean acceptsURL(String url) throws SQLException {
		if (url == null) {
			throw new SQLException("Non-null url required");
		}
		// Surrounding whitespace is ignored for this check only.
		return url.trim().startsWith(EsConfiguration.URL_PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return new DriverPropertyInfo[0];
		}
		return EsConfiguration.getPropertyInfo(url);
	}

	@Override
	public int getMajorVersion() {
		return EsConfiguration.getMajorVersion();
	}

	@Override
	public int getMinorVersion() {
		return EsConfiguration.getMinorVersion();
	}

	@Override
	public boolean jdbcCompliant() {
		// Spec says this should be false unless we follow the spec to the
		// letter or we derive from a "conforming implementation"
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void close() {
		try {
			// Deregistering runs the action given at registration, which closes the most recently
			// created client.
			DriverManager.deregisterDriver(INSTANCE);
		} catch (SQLException e) {
			LOGGER.error("驱动移除异常。", e);
		}
	}

	public static EsDriver getINSTANCE() {
		return INSTANCE;
	}

	public static Connection getConnection() {
		return connection;
	}

}
