// Small replacement for the EasyHttp library: only the members this app calls.
package com.hjq.http.exception;

public class ResultException extends HttpException {
    public ResultException(String message, Object data) {
        super(message);
    }
}
