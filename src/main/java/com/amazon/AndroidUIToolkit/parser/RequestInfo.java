package com.amazon.AndroidUIToolkit.parser;

/**
 * What is known about the request behind a parse: its URL and whether the response came from the
 * HTTP cache.
 */
public class RequestInfo {
    /**
     * Until their setters run, url is null and cachedResponse is false.
     */
    private String url;
    private boolean cachedResponse;

    public RequestInfo() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setCachedResponse(boolean cachedResponse) {
        this.cachedResponse = cachedResponse;
    }

    public boolean isCachedResponse() {
        return cachedResponse;
    }
}
