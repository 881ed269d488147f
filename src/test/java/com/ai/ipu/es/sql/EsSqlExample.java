/*
 * Command-line demo that connects with the URL in the first argument and prepares the SQL in the
 * second. It binds each later argument to the next placeholder, then prints a header of column
 * labels and one line per row, with columns joined by " | ".
 */
package com.ai.ipu.es.sql;

import com.ai.ipu.es.sql.query.EsDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * 示例：EsSqlExample "jdbc:es://127.0.0.1:9200" "SELECT name FROM library WHERE page_count > ?" 400
 * SQL之后的参数依次绑定到?（整数或字符串）
 * 打印列名与每一行，最后关闭驱动，程序随之结束
 */
public class EsSqlExample {

	public static void main(String[] args) throws Exception {
		try (Connection connection = DriverManager.getConnection(args[0]);
				PreparedStatement statement = connection.prepareStatement(args[1])) {
			for (int i = 2; i < args.length; i++) {
				// Argument i fills placeholder i-1. An argument made only of digits, with an
				// optional leading minus, becomes a Long, so "400" binds as a number and "abc" as
				// a string; a digit string too long for a long throws NumberFormatException.
				statement.setObject(i - 1, args[i].matches("-?\\d+") ? (Object) Long.valueOf(args[i]) : args[i]);
			}
			ResultSet resultSet = statement.executeQuery();
			ResultSetMetaData metaData = resultSet.getMetaData();
			StringBuilder line = new StringBuilder();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				line.append(i > 1 ? " | " : "").append(metaData.getColumnLabel(i));
			}
			System.out.println(line);
			while (resultSet.next()) {
				line.setLength(0);
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					line.append(i > 1 ? " | " : "").append(resultSet.getString(i));
				}
				System.out.println(line);
			}
		} finally {
			// Runs on every path, including a failed query, so the driver is always closed.
			EsDriver.getINSTANCE().close();
		}
	}

}
