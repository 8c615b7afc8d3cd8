/*
 * Turns an ordered map into a query string, keeping insertion order, UTF-8 encoding each value and
 * appending keys as they are.
 */
package com.example.ane.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlQueryString {

    /**
     * 拼接请求参数：key=value&key=value，按加入顺序，值按UTF-8编码，null为空
     */
    public static String buildQueryString(LinkedHashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = entry.getValue();
            sb.append(entry.getKey()).append("=");
            // A null value keeps its key with nothing after '=': a=1, b=null, c="x y" give
            // a=1&b=&c=x+y.
            if (value != null) {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
