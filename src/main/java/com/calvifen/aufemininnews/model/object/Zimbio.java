package com.calvifen.aufemininnews.model.object;

/**
 * A tracking request caught in a story's web view, kept to be replayed once the page's action
 * fires. A null, empty or "GET" method means GET, anything else POST.
 */
public class Zimbio {

    private String url;
    private String method;

    public Zimbio(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }
}
