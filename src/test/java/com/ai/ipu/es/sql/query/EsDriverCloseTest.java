/*
 * Checks that EsDriver.close removes the singleton from DriverManager and closes the client. After
 * the close, a statement created earlier must fail on its next query. Runs against a local /_sql
 * server that needs no credentials.
 */
package com.ai.ipu.es.sql.query;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.es.sql.stub.EsSqlStandIn;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

import org.junit.Test;

/**
 * 关闭驱动会注销驱动并关闭客户端，故单独一个JVM（reuseForks=false）
 */
public class EsDriverCloseTest {

	@Test
	public void closingTheDriverDeregistersItAndClosesTheClient() throws Exception {
		HttpServer server = EsSqlStandIn.start(0, "stubs/library.sql", null, null);
		try (Connection connection = DriverManager.getConnection("jdbc:es://127.0.0.1:" + server.getAddress().getPort())) {
			Statement statement = connection.createStatement();
			assertTrue(statement.executeQuery("SELECT name FROM library").next());

			// Closed while the connection is still open; the query above proves the statement
			// worked before this call.
			EsDriver.getINSTANCE().close();

			assertFalse(Collections.list(DriverManager.getDrivers()).contains(EsDriver.getINSTANCE()));
			try {
				statement.executeQuery("SELECT name FROM library");
				fail("the client is still open");
			} catch (SQLException expected) {
			}
		} finally {
			server.stop(0);
		}
	}

}
