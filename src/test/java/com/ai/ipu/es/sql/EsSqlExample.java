package com.ai.ipu.es.sql;

import com.ai.ipu.es.sql.query.EsDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * 示例：EsSqlExample "jdbc:es://127.0.0.1:9200" "SELECT name, page_count FROM library"
 * 打印列名与每一行，最后关闭驱动，程序随之结束
 */
public class EsSqlExample {

	public static void main(String[] args) throws Exception {
		try (Connection connection = DriverManager.getConnection(args[0]);
				Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(args[1])) {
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
			EsDriver.getINSTANCE().close();
		}
	}

}
