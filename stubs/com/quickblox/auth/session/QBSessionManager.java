/*
 * Stand-in for the QuickBlox chat SDK (not served here): holds the session a sign-in opens
 * (QBUsers.signIn) until it is deleted; getSessionParameters() is null without one.
 */
package com.quickblox.auth.session;

public class QBSessionManager {

    private static final QBSessionManager INSTANCE = new QBSessionManager();

    private QBSessionParameters sessionParameters;

    public static QBSessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized QBSessionParameters getSessionParameters() {
        return sessionParameters;
    }

    public synchronized void createActiveSession(Integer userId) {
        sessionParameters = new QBSessionParameters(userId);
    }

    public synchronized void deleteActiveSession() {
        sessionParameters = null;
    }
}
