package ae.gov.norlavex.quickbloxChat;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/**
 * The app's way into the chat service: sign-in (which opens the session) and sign-up, the chat
 * login, and the group room (join, history, send, incoming messages). Every answer arrives on the
 * main thread.
 */
public class ChatHelper {

    private static ChatHelper instance;

    private final QBChatService chatService = QBChatService.getInstance();

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    /** True while logged in to the chat (not only signed in). */
    public boolean isLogged() {
        return chatService.isLoggedIn();
    }

    /** The user logged in to the chat, or null. */
    public QBUser getCurrentUser() {
        return chatService.getUser();
    }

    /** Signs in; an unknown user or a wrong password answers 401 "Unauthorized". */
    public void login(QBUser user, QBEntityCallback<Void> callback) {
        QBUsers.signIn(user, callback);
    }

    public void signUp(QBUser user, QBEntityCallback<Void> callback) {
        QBUsers.signUp(user, callback);
    }

    public void loginToChat(QBUser user, QBEntityCallback<Void> callback) {
        chatService.login(user, callback);
    }

    /** Leaves the rooms, logs out of the chat and ends the session. */
    public void destroy() {
        chatService.destroy();
        QBSessionManager.getInstance().deleteActiveSession();
    }

    /** Joins the room; from then on the listener gets each new message, on the main thread. */
    public void join(String roomJid, QBMessageListener listener, QBEntityCallback<Void> callback) {
        chatService.join(roomJid, listener, callback);
    }

    public void leave(String roomJid) {
        chatService.leave(roomJid);
    }

    public void loadHistory(String roomJid, QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        chatService.getHistory(roomJid, callback);
    }

    /** Sends to the joined room; the message comes back through the room's listener. */
    public void sendMessage(String roomJid, String text, QBEntityCallback<Void> callback) {
        chatService.sendMessage(roomJid, text, callback);
    }
}
