/*
 * Runs plain SQL through EsUtils.query and keeps the answer in the base class's resultSet, which
 * executeQuery returns after execute. The static query helper is shared with EsPreparedStatement,
 * which passes its parameters where this class passes null.
 */
package com.ai.ipu.es.sql.query;

import com.ai.ipu.es.sql.util.EsUtils;
import com.alibaba.druid.util.jdbc.StatementBase;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 执行SQL，结果集由EsUtils.query从ES的/_sql取回
 *
 */
public class EsStatement extends StatementBase {

	public EsStatement(EsConnection connection) {
		super(connection);
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		execute(sql);
		return resultSet;
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		checkOpen();
		resultSet = query(getConnection(), sql, null);
		// Returns true every time, because each statement is sent as a query that yields a result
		// set.
		return true;
	}

	/**
	 * 查询ES，将异常（如ES拒绝的SQL）转换为SQLException
	 */
	static EsResultSet query(Connection connection, String sql, Object[] values) throws SQLException {
		try {
			return EsUtils.query((EsConnection) connection, sql, values);
		} catch (Exception e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

}
