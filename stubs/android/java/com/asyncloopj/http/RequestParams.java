package com.asyncloopj.http;

/**
 * Stand-in for the async HTTP client library's request parameters; the app passes none (null),
 * its parameters are already in the URL.
 */
public class RequestParams {
}
