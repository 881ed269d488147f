/*
 * Builds JDBC result-set metadata from header names, one column per header in list order, with
 * label and name both set to the header.
 */
package com.ai.ipu.es.sql.query;

import com.alibaba.druid.util.jdbc.ResultSetMetaDataBase;

import java.util.List;

public class EsResultSetMetaDataBase extends ResultSetMetaDataBase {
	public EsResultSetMetaDataBase(List<String> headers) {
		for (String column: headers) {
			ColumnMetaData columnMetaData = new ColumnMetaData();
			columnMetaData.setColumnLabel(column);
			columnMetaData.setColumnName(column);
			this.getColumns().add(columnMetaData);
		}
	}
}
