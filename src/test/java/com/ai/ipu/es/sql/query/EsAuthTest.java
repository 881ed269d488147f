/*
 * Checks that credentials reach the server separately for each connection. Both tests start a
 * local /_sql server on a free port that answers 401 to requests without the matching Basic
 * credentials, and they stop it in finally. Credentials are given once as Properties and once as
 * URL query parameters.
 */
package com.ai.ipu.es.sql.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.es.sql.stub.EsSqlStandIn;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

public class EsAuthTest {

	@Test
	public void rightCredentialsReadRows() throws Exception {
		HttpServer server = EsSqlStandIn.start(0, "stubs/library.sql", "elastic", "changeme");
		Properties properties = new Properties();
		properties.setProperty("esUserName", "elastic");
		properties.setProperty("esPassword", "changeme");
		try (Connection connection = DriverManager.getConnection("jdbc:es://127.0.0.1:" + server.getAddress().getPort(), properties)) {
			ResultSet resultSet = connection.createStatement().executeQuery("SELECT COUNT(*) AS books FROM library");
			assertTrue(resultSet.next());
			// The library script's table is expected to hold four rows, read here through the
			// column alias.
			assertEquals(4, resultSet.getInt("books"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void eachConnectionSendsItsOwnCredentials() throws Exception {
		HttpServer server = EsSqlStandIn.start(0, "stubs/library.sql", "elastic", "changeme");
		String url = "jdbc:es://127.0.0.1:" + server.getAddress().getPort();
		try {
			// 同一URL再次连接，URL中的凭据照样生效
			for (int i = 0; i < 2; i++) {
				try (Connection connection = DriverManager.getConnection(url + "?esUserName=elastic&esPassword=changeme")) {
					assertTrue(connection.createStatement().executeQuery("SELECT name FROM library").next());
				}
			}
			// A bare URL opened after two connections with credentials must fail with 401, so
			// credentials from earlier connections must not carry over.
			try (Connection connection = DriverManager.getConnection(url)) {
				connection.createStatement().executeQuery("SELECT name FROM library");
				fail("a connection without credentials used an earlier connection's");
			} catch (SQLException e) {
				// The 401 from the server is expected to show in the SQLException message, which
				// EsStatement.query takes from the wrapped exception.
				assertTrue(e.getMessage(), e.getMessage().contains("401"));
			}
		} finally {
			server.stop(0);
		}
	}

}
