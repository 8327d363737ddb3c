/* Stand-in for OkGo 3 (com.lzy.okgo): unchecked HTTP failure; the library is not served, see README. */
package com.lzy.okgo.exception;

import com.lzy.okgo.model.Response;

public class HttpException extends RuntimeException {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Response<?> response) {
        super("HTTP " + response.code() + " " + response.message());
    }
}
