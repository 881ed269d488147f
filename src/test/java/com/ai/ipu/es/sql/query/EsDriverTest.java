/*
 * Tests the driver end to end against one local /_sql server that all tests share, started before
 * the class and stopped after it. The read helper checks the two-column metadata and turns each
 * row into "name:page_count", reading the same values by index and by label. The tests cover both
 * answer forms, prepared parameters, error messages, refused URLs, and the properties and version
 * the driver reports.
 */
package com.ai.ipu.es.sql.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.es.sql.stub.EsSqlStandIn;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class EsDriverTest {

	/**
	 * Both answer forms of this query are expected to give the same two rows, in ascending
	 * page_count order.
	 */
	private static final String SQL = "SELECT name, page_count FROM library WHERE author = 'Frank Herbert' ORDER BY page_count";

	private static HttpServer server;
	private static String url;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Port 0 lets the server pick a free port, and the null user and password let every
		// request through.
		server = EsSqlStandIn.start(0, "stubs/library.sql", null, null);
		url = "jdbc:es://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopStandIn() {
		server.stop(0);
	}

	private static List<String> read(ResultSet resultSet) throws SQLException {
		ResultSetMetaData metaData = resultSet.getMetaData();
		assertEquals(2, metaData.getColumnCount());
		assertEquals("name", metaData.getColumnLabel(1));
		assertEquals("page_count", metaData.getColumnName(2));
		List<String> rows = new ArrayList<>();
		while (resultSet.next()) {
			// getString by index and getObject by label must agree, so findColumn must map "name"
			// to column 1.
			assertEquals(resultSet.getString(1), resultSet.getObject("name"));
			rows.add(resultSet.getString("name") + ":" + resultSet.getInt(2));
		}
		return rows;
	}

	@Test
	public void queriesThroughDriverManagerInBothAnswerForms() throws Exception {
		// DriverManager finds the driver through META-INF/services, without Class.forName
		try (Connection connection = DriverManager.getConnection(url, new Properties());
				Statement statement = connection.createStatement()) {
			// The driver's static getConnection is expected to return this same connection, the
			// one just opened.
			assertSame(connection, EsDriver.getConnection());
			assertEquals("[Dune Messiah:331, Dune:604]", read(statement.executeQuery(SQL)).toString());
		}
		// columnar=false asks the server for "rows" rather than per-column "values". The driver
		// must give the same result as with the default used by the first connection.
		try (Connection connection = DriverManager.getConnection(url + "?columnar=false");
				Statement statement = connection.createStatement()) {
			assertTrue(statement.execute(SQL));
			assertEquals("[Dune Messiah:331, Dune:604]", read(statement.getResultSet()).toString());
		}
	}

	@Test
	public void preparedQuerySendsItsParameters() throws Exception {
		try (Connection connection = DriverManager.getConnection(url);
				PreparedStatement statement = connection.prepareStatement(
						"SELECT name, page_count FROM library WHERE author = ? AND page_count > ?")) {
			statement.setString(1, "Frank Herbert");
			// With the author bound and page_count > 400, only the 604-page row of the two rows
			// above remains.
			statement.setInt(2, 400);
			assertEquals("[Dune:604]", read(statement.executeQuery()).toString());
		}
	}

	@Test
	public void badQueryGivesTheClustersMessage() throws Exception {
		try (Connection connection = DriverManager.getConnection(url)) {
			// The unknown column makes the server answer 400 with its reason, which must reach the
			// SQLException message.
			connection.createStatement().executeQuery("SELECT no_such_column FROM library");
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no_such_column"));
		}
	}

	@Test
	public void refusesWrongUrls() throws Exception {
		assertFalse(EsDriver.getINSTANCE().acceptsURL("jdbc:mysql://127.0.0.1:3306"));
		// A foreign scheme, a missing port and a non-numeric port must each raise an SQLException
		// whose message starts with the paired text.
		String[][] cases = {{"jdbc:mysql://127.0.0.1:3306", "JDBC连接不支持"},
				{"jdbc:es://127.0.0.1", "无效的JDBC连接"}, {"jdbc:es://127.0.0.1:92x0", "无效的JDBC连接"}};
		for (String[] urlAndMessage : cases) {
			try {
				DriverManager.getConnection(urlAndMessage[0]);
				fail(urlAndMessage[0]);
			} catch (SQLException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(urlAndMessage[1]));
			}
		}
	}

	@Test
	public void describesTheDriverAfterAConnect() throws Exception {
		String withParameters = url + "?columnar=false&timezone=UTC";
		Properties properties = new Properties();
		properties.setProperty("caller", "test");
		// The connect must come first: getPropertyInfo is then expected to describe the URL's
		// query parameters and the properties passed to that connect.
		DriverManager.getConnection(withParameters, properties).close();
		Properties described = new Properties();
		for (DriverPropertyInfo info : DriverManager.getDriver(withParameters).getPropertyInfo(withParameters, null)) {
			described.setProperty(info.name, info.value);
		}
		assertEquals("false", described.getProperty("columnar"));
		assertEquals("UTC", described.getProperty("timezone"));
		assertEquals("test", described.getProperty("caller"));
		EsDriver driver = EsDriver.getINSTANCE();
		assertEquals(1, driver.getMajorVersion());
		assertEquals(0, driver.getMinorVersion());
		assertFalse(driver.jdbcCompliant());
	}

}
