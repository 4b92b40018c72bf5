package com.work.api.open;

/**
 * Settings of the API client: the server's base URL (the system property {@code cheoa.api.url}
 * when set) and the object whose fields go with every request.
 */
public class ApiClient {
    private static final ApiClient CONFIG = new ApiClient();
    private String mBaseUrl = System.getProperty("cheoa.api.url", "http://127.0.0.1:8090");
    private Object mParamObj;

    public static ApiClient getApiConfig() {
        return CONFIG;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public Object getParamObj() {
        return mParamObj;
    }

    /**
     * Fields of this object go into every request body first, so a request field of the same name
     * overrides it. A null object adds no fields.
     */
    public void setParamObj(Object paramObj) {
        mParamObj = paramObj;
    }
}
