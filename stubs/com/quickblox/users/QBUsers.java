/*
 * Stand-in for the QuickBlox chat SDK (not served here): the in-process user registry. Sign-up
 * registers a user by login; sign-in checks login and password (otherwise 401 "Unauthorized") and
 * opens the session that holds the user's id. Answers are posted to the main looper.
 */
package com.quickblox.users;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

public final class QBUsers {

    private static final Map<String, QBUser> USERS = new HashMap<>();
    private static int nextId = 1;

    private QBUsers() {
    }

    public static void signUp(QBUser user, QBEntityCallback<Void> callback) {
        QBResponseException error = null;
        synchronized (USERS) {
            if (USERS.containsKey(user.getLogin())) {
                error = new QBResponseException(422, "login has already been taken");
            } else {
                QBUser registered = new QBUser(user.getLogin(), user.getPassword());
                // The service keeps the id the app gives, or numbers the user itself.
                registered.setId(user.getId() != null ? user.getId() : nextId++);
                registered.setFullName(user.getFullName());
                USERS.put(user.getLogin(), registered);
            }
        }
        answer(callback, error);
    }

    public static void signIn(QBUser user, QBEntityCallback<Void> callback) {
        QBUser registered = findUser(user);
        if (registered != null) {
            QBSessionManager.getInstance().createActiveSession(registered.getId());
        }
        answer(callback, registered == null ? unauthorized() : null);
    }

    /** The registered user with this login and password, or null. */
    public static QBUser findUser(QBUser user) {
        synchronized (USERS) {
            QBUser registered = USERS.get(user.getLogin());
            if (registered == null || !registered.getPassword().equals(user.getPassword())) {
                return null;
            }
            return registered;
        }
    }

    public static QBResponseException unauthorized() {
        return new QBResponseException(401, "Unauthorized");
    }

    private static void answer(final QBEntityCallback<Void> callback, final QBResponseException error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(null, Bundle.EMPTY);
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
