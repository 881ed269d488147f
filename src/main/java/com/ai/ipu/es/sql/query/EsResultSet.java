/*
 * Serves rows held in memory as a JDBC result set that scrolls both ways. rowIndex is the cursor,
 * -1 before the first row and rows.size() after the last; next and previous move it one step but
 * stop at those bounds, and getObjectInternal reads only between them. Column names come from
 * EsResultSetMetaDataBase, which findColumn consults.
 */
package com.ai.ipu.es.sql.query;

import com.alibaba.druid.util.jdbc.ResultSetBase;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;

/**
 * ES查询结果集，每行为一个字段值的列表
 *
 */
public class EsResultSet extends ResultSetBase {

	private final List<List<Object>> rows;
	/**
	 * Starts before the first row, so the first next() lands on index 0.
	 */
	private int rowIndex = -1;

	public EsResultSet(List<String> columns, List<List<Object>> rows) {
		super(null);
		this.rows = rows;
		this.metaData = new EsResultSetMetaDataBase(columns);
	}

	@Override
	public boolean next() throws SQLException {
		if (closed) {
			throw new SQLException("resultSet closed");
		}
		// Clamped at rows.size(): on an empty list the first next() moves -1 to 0 and returns
		// false, and later calls keep returning false without moving the index further.
		if (rowIndex < rows.size()) {
			rowIndex++;
		}
		return rowIndex < rows.size();
	}

	@Override
	public boolean previous() throws SQLException {
		if (closed) {
			throw new SQLException("resultSet closed");
		}
		if (rowIndex >= 0) {
			rowIndex--;
		}
		return rowIndex >= 0;
	}

	@Override
	public Object getObjectInternal(int columnIndex) throws SQLException {
		if (rowIndex < 0 || rowIndex >= rows.size()) {
			throw new SQLException("no current row");
		}
		// JDBC column indexes start at 1, so column 1 reads element 0 of the row list.
		return rows.get(rowIndex).get(columnIndex - 1);
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		return ((EsResultSetMetaDataBase) metaData).findColumn(columnLabel);
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		Object value = getObject(columnIndex);
		return value == null ? null : value.toString();
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

}
