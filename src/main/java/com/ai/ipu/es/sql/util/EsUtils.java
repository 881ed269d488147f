/*
 * Sends SQL text to the Elasticsearch "/_sql" REST endpoint and turns the JSON reply into an
 * EsResultSet of column names plus a list of rows. query builds a JSON body with the statement,
 * its parameters and the "columnar" flag taken from the connection properties. It posts this
 * through the low-level client inside the connection's high-level client, parses the response body
 * into a map and converts it to a fastjson object. Column names always come from the "columns"
 * array. Row data is read from the row-major "rows" array, or transposed from the column-major
 * "values" arrays, depending on the same flag.
 */
package com.ai.ipu.es.sql.util;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.es.sql.query.EsConnection;
import com.ai.ipu.es.sql.query.EsResultSet;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.common.xcontent.XContentHelper;
import org.elasticsearch.common.xcontent.json.JsonXContent;

public class EsUtils {
    private static final ILogger LOGGER = IpuLoggerFactory.createLogger(EsUtils.class);

    private static final String RESULT_COLUMNS = "columns";
    private static final String RESULT_ROWS = "rows";
    private static final String RESULT_VALUES = "values";

    private EsUtils(){

    }


    public static EsResultSet query(EsConnection esConnection, String sql, Object[] values) throws Exception {
        Request request = new Request("POST", "/_sql");
        // Defaults to "true"; Boolean.parseBoolean yields false for any value other than a
        // case-insensitive "true", so a mistyped setting silently selects the row-by-row layout.
        boolean columnar = Boolean.parseBoolean(esConnection.getProperties().getProperty("columnar","true"));

        JSONObject jsonEntity = new JSONObject();
        jsonEntity.put("query", sql);
        jsonEntity.put("params", values);
        // The body sent here must agree with the branch chosen below: a columnar reply carries
        // "values" instead of "rows", so the two must stay in step.
        jsonEntity.put("columnar",columnar);// 如果columnar为true，表示按字段返回记录；为false则按行返回记录



        StringEntity entity = new StringEntity(jsonEntity.toString(),
                ContentType.APPLICATION_JSON);
        request.setEntity(entity);

        // The low-level client throws ResponseException for error status codes, so a failed query
        // surfaces as an exception from this method rather than as an empty result.
        Response response = esConnection.getRestHighLevelClient().getLowLevelClient().performRequest(request);
        Map<String, Object> actual = responseToMap(response);
        LOGGER.debug(actual.toString());
        // JSON.toJSON turns the parsed Map into a JSONObject, so one of the two branches below
        // normally applies.
        Object object = JSON.toJSON(actual);
        if (!columnar&&object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            List<String> esColumns = getQueryColumns(jsonObject);
            List<List<Object>> resultList=getResultListByRows(jsonObject);
            return new EsResultSet(esColumns,resultList);
        }else  if (columnar&&object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            List<String> esColumns = getQueryColumns(jsonObject);
            List<List<Object>> resultList=getResultListByValues(jsonObject);
            return new EsResultSet(esColumns,resultList);
        }
        // Reached only if the converted reply is not a JSONObject; it yields an empty result set
        // with no columns and no rows.
        return new EsResultSet( new ArrayList<>(),new ArrayList<>());
    }

    public static EsResultSet query(EsConnection esConnection, String sql) throws Exception {
        // Passes null parameters, so the request body carries a null "params" entry.
        return query(esConnection,sql,null);
    }



    /**
     * Column names are read in reply order from each entry's "name", so index i of the header list
     * lines up with index i of every row. The reply must contain a "columns" array.
     */
    private static List<String> getQueryColumns( JSONObject jsonObject) {
        JSONArray columns = jsonObject.getJSONArray(RESULT_COLUMNS);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i<columns.size(); i++) {
            headers.add(columns.getJSONObject(i).getString("name"));
        }
        return headers;
    }

    private static Map<String, Object> responseToMap(Response response) throws IOException {
        try (InputStream content = response.getEntity().getContent()) {
            // ordered=false lets the parser return a map without preserving key order, which is
            // harmless because fields are looked up by name. try-with-resources closes the entity
            // stream even when parsing fails.
            return XContentHelper.convertToMap(JsonXContent.jsonXContent, content, false);
        }
    }

    /**
     * 返回返回结果 key：指定字段值 value：指定字段值
     * @param jsonObject json对象
     * @param keyFiled key 指定字段
     * @param valueField value 指定字段
     * @return  返回map结果
     */
    private static Map<String, Object> getResultMap(JSONObject jsonObject, String keyFiled, String valueField) {
        JSONArray rows = jsonObject.getJSONArray(RESULT_ROWS);
        JSONArray columns = jsonObject.getJSONArray(RESULT_COLUMNS);
        // 默认用前两个字段
        if (com.alibaba.druid.util.StringUtils.isEmpty(keyFiled)||com.alibaba.druid.util.StringUtils.isEmpty(valueField)) {
            return getResultMap(rows, 0, 1);
        } else {
            int keyIndex = -1;
            int valueIndex = -1;
            for (int i = 0; i < columns.size(); i++) {
                // No break is used, so if two columns share a name, the later index wins.
                if (keyFiled.equalsIgnoreCase(columns.getJSONObject(i).getString("name"))) {
                    keyIndex = i;
                }
                if (valueField.equalsIgnoreCase(columns.getJSONObject(i).getString("name"))) {
                    valueIndex = i;
                }
            }
            // If either field is missing from the columns, the result is an empty immutable map
            // rather than a partial one.
            if (keyIndex == -1 || valueIndex == -1) {
                return Collections.emptyMap();
            }
            return getResultMap(rows, keyIndex, valueIndex);
        }
    }


    /**
     * 以行获取记录值
     * @param jsonObject
     * @return
     */
    private static List<List<Object>> getResultListByRows ( JSONObject jsonObject) {
        JSONArray rows = jsonObject.getJSONArray(RESULT_ROWS);
        // Returns the immutable empty list when the reply has no rows, so callers must not add to
        // the result.
        if (null== rows||rows.isEmpty()) {
            return Collections.emptyList();
        }
        List<List<Object>> resultList=new ArrayList<>();
        for (int i=0;i<rows.size();i++){
            List<Object> javaList = rows.getJSONArray(i).toJavaList(Object.class);
            resultList.add(javaList);
        }
        return resultList;
    }
    /**
     * 获取返回结果
     * @param jsonObject
     * @return
     */
    private static List<List<Object>> getResultListByValues ( JSONObject jsonObject) {
        // In columnar mode "values" holds one array per column, and this method transposes them
        // into rows.
        JSONArray values = jsonObject.getJSONArray(RESULT_VALUES);
        if (null== values||values.isEmpty()) {
            return Collections.emptyList();
        }
        List<List<Object>> resultList=new ArrayList<>();
        //i为行数
        for (int i=0;i<values.getJSONArray(0).size();i++){
          List<Object> list=new ArrayList<>();
            //j为列数
            for (int j=0;j<values.size();j++) {
                list.add(values.getJSONArray(j).get(i));
            }
            resultList.add(list);
        }
        return resultList;
    }




    /**
     * 返回结果
     *
     * @param rows 二维数组，存储结果集
     * @param keyIndex map key对应值的索引
     * @param valueIndex map value对应值的索引
     * @return map对象
     */
    private static Map<String, Object> getResultMap(JSONArray rows, int keyIndex, int valueIndex) {
        if (null== rows||rows.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, Object> resultMap = new HashMap<>(Constants.DEFAULT_INITIAL_CAPACITY);
        for (int i =0;i<rows.size();i++) {
            // Both key and value are stored as strings; when two rows share a key, the later row
            // overwrites the earlier one.
            resultMap.put(rows.getJSONArray(i).getString(keyIndex),rows.getJSONArray(i).get(valueIndex).toString());
        }
        return resultMap;
    }


}
