package com.dratara.woxtrack.API;

/**
 * HTTP status code and body text of one request.
 */
public class APIResponse {
    private int statusCode;
    private String response;

    public APIResponse(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }
}
