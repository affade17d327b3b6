/*
 * Stand-in for the QuickBlox chat SDK (not served here): a refused call, with the HTTP status the
 * service would answer and its error list (e.g. 401 and ["Unauthorized"]).
 */
package com.quickblox.core.exception;

import java.util.ArrayList;
import java.util.List;

public class QBResponseException extends Exception {

    private final int httpStatusCode;
    private final List<String> errors = new ArrayList<>();

    public QBResponseException(int httpStatusCode, String error) {
        super(error);
        this.httpStatusCode = httpStatusCode;
        errors.add(error);
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public List<String> getErrors() {
        return errors;
    }
}
