package com.ai.ipu.es.sql.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.es.sql.stub.EsSqlStandIn;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

/**
 * 驱动每个JVM只有一个客户端，其凭据由第一个连接决定，故单独一个JVM（reuseForks=false）
 */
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
			assertEquals(4, resultSet.getInt("books"));
		} finally {
			server.stop(0);
		}
	}

}
