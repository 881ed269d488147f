package com.ai.ipu.es.sql.query;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.es.sql.stub.EsSqlStandIn;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.Test;

public class EsAuthRefusedTest {

	@Test
	public void wrongPasswordGivesSqlException() throws Exception {
		HttpServer server = EsSqlStandIn.start(0, "stubs/library.sql", "elastic", "changeme");
		String url = "jdbc:es://127.0.0.1:" + server.getAddress().getPort() + "?esUserName=elastic&esPassword=wrong";
		try (Connection connection = DriverManager.getConnection(url)) {
			connection.createStatement().executeQuery("SELECT name FROM library");
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("401"));
		} finally {
			server.stop(0);
		}
	}

}
