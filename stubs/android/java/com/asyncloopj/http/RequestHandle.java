package com.asyncloopj.http;

/**
 * Stand-in for the async HTTP client library's handle of a request in flight; the app keeps none.
 */
public class RequestHandle {
}
