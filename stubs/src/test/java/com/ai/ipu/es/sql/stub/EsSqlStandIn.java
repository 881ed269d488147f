/*
 * Stand-in for an Elasticsearch node's SQL endpoint, which can't be had here (not Elasticsearch):
 * serves POST /_sql on 127.0.0.1, runs the query on an in-memory H2 database loaded from a SQL
 * script (a table stands for an index), binds "params" in order, and answers with "columns" and
 * "rows", or "values" (one array a column) when "columnar" is true. SQL that H2 refuses gets a 400.
 * Started with a user and a password, it answers 401 to a request whose Basic Authorization lacks them.
 */
package com.ai.ipu.es.sql.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Base64;

public class EsSqlStandIn {

	private final Connection database;
	private final String authorization;

	private EsSqlStandIn(String script, String user, String password) throws SQLException {
		authorization = user == null ? null
				: "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		database = DriverManager.getConnection("jdbc:h2:mem:;DATABASE_TO_LOWER=TRUE");
		database.createStatement().execute("RUNSCRIPT FROM '" + script.replace("'", "''") + "'");
	}

	/**
	 * Starts the stand-in on 127.0.0.1:port (0 takes a free port) with the data of the script;
	 * user and password may be null, to let every request through.
	 */
	public static HttpServer start(int port, String script, String user, String password) throws IOException, SQLException {
		EsSqlStandIn standIn = new EsSqlStandIn(script, user, password);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/_sql", standIn::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
		System.out.println("Elasticsearch SQL stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/_sql");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			// This sends no WWW-Authenticate header, which Elasticsearch adds to its 401.
			send(exchange, 401, error("security_exception", "unable to authenticate user for REST request [/_sql]", 401));
			return;
		}
		int status = 200;
		JSONObject answer;
		try (InputStream body = exchange.getRequestBody()) {
			JSONObject request = JSONObject.parseObject(new String(readAll(body), StandardCharsets.UTF_8));
			answer = query(request.getString("query"), request.getJSONArray("params"), request.getBooleanValue("columnar"));
		} catch (SQLException e) {
			status = 400;
			answer = error("verification_exception", e.getMessage(), status);
		}
		send(exchange, status, answer);
	}

	private JSONObject query(String sql, JSONArray params, boolean columnar) throws SQLException {
		try (PreparedStatement statement = database.prepareStatement(sql)) {
			int count = statement.getParameterMetaData().getParameterCount();
			// Elasticsearch takes the params in order and leaves those beyond the query's "?" unused
			for (int i = 0; params != null && i < Math.min(count, params.size()); i++) {
				statement.setObject(i + 1, params.get(i));
			}
			try (ResultSet resultSet = statement.executeQuery()) {
				ResultSetMetaData metaData = resultSet.getMetaData();
				JSONArray columns = new JSONArray();
				JSONArray values = new JSONArray();
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					JSONObject column = new JSONObject();
					column.put("name", metaData.getColumnLabel(i));
					// Types are H2's names in lower case (such as integer), unlike Elasticsearch,
					// which reports its own field types such as keyword or long.
					column.put("type", metaData.getColumnTypeName(i).toLowerCase());
					columns.add(column);
					values.add(new JSONArray());
				}
				// All rows go back in one answer; Elasticsearch returns at most fetch_size rows
				// (1000 by default) and a cursor for the rest.
				JSONArray rows = new JSONArray();
				while (resultSet.next()) {
					JSONArray row = new JSONArray();
					for (int i = 1; i <= metaData.getColumnCount(); i++) {
						row.add(resultSet.getObject(i));
						values.getJSONArray(i - 1).add(resultSet.getObject(i));
					}
					rows.add(row);
				}
				JSONObject answer = new JSONObject();
				answer.put("columns", columns);
				answer.put(columnar ? "values" : "rows", columnar ? values : rows);
				return answer;
			}
		}
	}

	private static JSONObject error(String type, String reason, int status) {
		JSONObject cause = new JSONObject();
		cause.put("type", type);
		cause.put("reason", reason);
		JSONObject answer = new JSONObject();
		answer.put("error", cause);
		answer.put("status", status);
		return answer;
	}

	private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
		byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

}
