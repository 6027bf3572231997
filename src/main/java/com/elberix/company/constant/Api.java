/*
 * Holds the base endpoint and a request template. API is filled by String.format with method, data
 * and token as positional arguments 1 to 3. The remaining constants are parameter key names and a
 * marker string.
 */
package com.elberix.company.constant;

public class Api {
    public static final String BASE_API = "https://h5.exampleworks.example";

    public static final String API = BASE_API + "?method=%1$s&data=%2$s&token=%3$s";
    public static final String METHOD = "method";
    public static final String DATA = "data";
    public static final String DATA_UID = "uid";
    public static final String TOKEN = "token";
    public static final String DATA_BASE64_END = "#exampleworks#";
}
