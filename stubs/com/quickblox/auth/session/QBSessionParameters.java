/*
 * Stand-in for the QuickBlox chat SDK (not served here): what the active session knows.
 */
package com.quickblox.auth.session;

public class QBSessionParameters {

    private final Integer userId;

    QBSessionParameters(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }
}
