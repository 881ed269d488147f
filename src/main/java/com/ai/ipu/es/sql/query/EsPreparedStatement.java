/*
 * Runs a parameterized SQL query by handing the SQL and the parameter list held by the base class
 * to EsStatement.query, which sends them to the cluster as the request's params. executeQuery
 * returns the result set that execute stored, and updates are refused.
 */
package com.ai.ipu.es.sql.query;

import com.alibaba.druid.util.jdbc.PreparedStatementBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * 带参数的SQL，参数作为请求的params发送给ES
 *
 */
public class EsPreparedStatement extends PreparedStatementBase {

	private final String sql;

	public EsPreparedStatement(EsConnection connection, String sql) {
		super(connection);
		this.sql = sql;
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		execute();
		return resultSet;
	}

	@Override
	public boolean execute() throws SQLException {
		// Fails on a closed statement before any request is sent.
		checkOpen();
		resultSet = EsStatement.query(getConnection(), sql, getParameters().toArray());
		return true;
	}

	@Override
	public int executeUpdate() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

}
