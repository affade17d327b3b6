/*
 * Stand-in for the QuickBlox chat SDK (not served here): an in-process chat service. Each instance
 * is one user's chat connection (getInstance() is the app's; a second user, e.g. in a test, makes
 * its own). Rooms are shared by JID: each keeps its messages and passes every new one to every
 * joined listener. Answers and messages are posted to the main looper.
 */
package com.quickblox.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class QBChatService {

    /** A room: its messages in order and the listener of each joined connection. */
    private static class Room {
        final ArrayList<QBChatMessage> messages = new ArrayList<>();
        final Map<QBChatService, QBMessageListener> listeners = new LinkedHashMap<>();
    }

    private static final Map<String, Room> ROOMS = new HashMap<>();
    private static QBChatService instance;

    private QBUser user;

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    /** Logs in with login and password of a registered user (otherwise 401 "Unauthorized"). */
    public void login(QBUser user, QBEntityCallback<Void> callback) {
        QBUser registered = QBUsers.findUser(user);
        synchronized (ROOMS) {
            if (registered != null) {
                this.user = registered;
            }
        }
        answer(callback, null, registered == null ? QBUsers.unauthorized() : null);
    }

    public boolean isLoggedIn() {
        synchronized (ROOMS) {
            return user != null;
        }
    }

    public QBUser getUser() {
        synchronized (ROOMS) {
            return user;
        }
    }

    /** Leaves every room and logs out. */
    public void destroy() {
        synchronized (ROOMS) {
            for (Room room : ROOMS.values()) {
                room.listeners.remove(this);
            }
            user = null;
        }
    }

    public void join(String roomJid, QBMessageListener listener, QBEntityCallback<Void> callback) {
        QBResponseException error = null;
        synchronized (ROOMS) {
            if (user == null) {
                error = QBUsers.unauthorized();
            } else {
                room(roomJid).listeners.put(this, listener);
            }
        }
        answer(callback, null, error);
    }

    public void leave(String roomJid) {
        synchronized (ROOMS) {
            room(roomJid).listeners.remove(this);
        }
    }

    /** The room's messages so far, oldest first. */
    public void getHistory(String roomJid, QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        ArrayList<QBChatMessage> history = null;
        synchronized (ROOMS) {
            if (user != null) {
                history = new ArrayList<>(room(roomJid).messages);
            }
        }
        answer(callback, history, history == null ? QBUsers.unauthorized() : null);
    }

    /** Sends to a joined room; every joined listener, the sender's too, receives the message. */
    public void sendMessage(final String roomJid, String body, QBEntityCallback<Void> callback) {
        QBResponseException error = null;
        synchronized (ROOMS) {
            final Room room = room(roomJid);
            if (user == null || !room.listeners.containsKey(this)) {
                error = new QBResponseException(403, "You are not in the room");
            } else {
                final QBChatMessage message = new QBChatMessage(user.getId(), body);
                room.messages.add(message);
                for (Map.Entry<QBChatService, QBMessageListener> entry : room.listeners.entrySet()) {
                    final QBChatService connection = entry.getKey();
                    final QBMessageListener listener = entry.getValue();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Not for a listener that left in the meantime.
                            synchronized (ROOMS) {
                                if (room.listeners.get(connection) != listener) {
                                    return;
                                }
                            }
                            listener.processMessage(roomJid, message);
                        }
                    });
                }
            }
        }
        answer(callback, null, error);
    }

    private static Room room(String roomJid) {
        Room room = ROOMS.get(roomJid);
        if (room == null) {
            room = new Room();
            ROOMS.put(roomJid, room);
        }
        return room;
    }

    private static <T> void answer(final QBEntityCallback<T> callback, final T result,
                                   final QBResponseException error) {
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(result, Bundle.EMPTY);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
