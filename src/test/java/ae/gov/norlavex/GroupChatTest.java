/*
 * Runs the community group chat end to end through the QuickBlox API: opening the room from the
 * portal, first-time chat sign-up and login, sending and receiving, logout, retrying a failing
 * login, and replies that arrive after the screen is gone or in the background. Chat state lives
 * in singletons (ChatHelper, SharedPrefsHelper, QBSessionManager), so tests that need a known chat
 * state start by destroying ChatHelper or saving a chosen user. Replies come back on the main
 * looper, so the tests poll with idleUntil and idleUntilMessages against a condition instead of
 * idling once.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.quickbloxChat.ChatHelper;
import ae.gov.norlavex.quickbloxChat.SharedPrefsHelper;
import ae.gov.norlavex.utils.Constants;

import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group chat: portal, sign-up then login of a new chat user, the room, send, receive, logout. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Passed to direct API calls; any error fails the test at once, and success needs no action.
     */
    private static final QBEntityCallback<Void> FAIL_ON_ERROR = new QBEntityCallback<Void>() {
        @Override
        public void onSuccess(Void result, Bundle bundle) {
        }

        @Override
        public void onError(QBResponseException e) {
            throw new AssertionError(e);
        }
    };

    private MainActivity activity;

    /**
     * The fragment currently in the main container.
     */
    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_main_container);
    }

    private ListView messages() {
        // Valid only while the top fragment is the chat screen.
        return top().getView().findViewById(R.id.lv_chat_messages);
    }

    private String body(int i) {
        return ((QBChatMessage) messages().getAdapter().getItem(i)).getBody();
    }

    private void idleUntilMessages(final int count) throws Exception {
        ApiTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The type check runs first, so messages() is never called on another fragment's
                // view.
                return top() instanceof GroupChatFragment && messages().getCount() == count;
            }
        });
        // An extra idle flushes tasks posted in the same pass that reached the count.
        idle();
    }

    private void send(String text) {
        ((EditText) top().getView().findViewById(R.id.et_chat_message)).setText(text);
        top().getView().findViewById(R.id.btn_chat_send).performClick();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedInUserChatsInCommunityRoomUntilMenuLogout() throws Exception {
        ApiTestSupport.startServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("UId", "118459").putString("UType", "1").putString("UName", "Ahmed Khalfan")
                .putString("language", "en").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.loadFragment(new CommunityPortalFragment());
        idle();
        // Chat users are keyed by the app user id with the password from the sample configs; null
        // means no chat account exists yet.
        QBUser me = new QBUser("118459", SZHPApp.getSampleConfigs().getUsersPassword());
        assertNull(QBUsers.findUser(me));

        activity.findViewById(R.id.tv_group_chat).performClick();
        // Waits until the chat screen is on top with an empty history.
        idleUntilMessages(0);
        // Unknown at first: signed up, signed in, saved, logged in to the chat.
        assertNotNull(QBUsers.findUser(me));
        assertTrue(SharedPrefsHelper.getInstance().hasQbUser());
        assertTrue(ChatHelper.getInstance().isLogged());
        assertEquals("Al Falah Housing Community",
                ((TextView) top().getView().findViewById(R.id.tv_chat_title)).getText().toString());

        // A whitespace-only message is not sent, so the count stays 0.
        send("  ");
        idle();
        assertEquals(0, messages().getCount());
        send("Hello neighbours");
        send("Meeting at eight");
        // Both messages must arrive in send order, and the input is cleared afterwards.
        idleUntilMessages(2);
        assertEquals("Hello neighbours", body(0));
        assertEquals("Meeting at eight", body(1));
        assertEquals("", ((EditText) top().getView().findViewById(R.id.et_chat_message)).getText().toString());

        // The room id the fragment was opened with, used to put a second member into the same
        // room.
        String room = top().getArguments().getString(Constants.QB_ROOM_JID);
        QBUser other = new QBUser("204", "secret");
        // Id 204 is what the sender label shows below as "User 204".
        other.setId(204);
        QBUsers.signUp(other, FAIL_ON_ERROR);
        idle();
        // A separate chat client stands for another member, apart from the app's ChatHelper.
        QBChatService otherChat = new QBChatService();
        otherChat.login(other, FAIL_ON_ERROR);
        idle();
        otherChat.join(room, new QBMessageListener() {
            @Override
            public void processMessage(String roomJid, QBChatMessage message) {
            }
        }, FAIL_ON_ERROR);
        idle();
        otherChat.sendMessage(room, "Welcome", FAIL_ON_ERROR);
        idleUntilMessages(3);
        assertEquals("Welcome", body(2));
        // Builds row 2 directly from the adapter to read its sender label.
        View row = messages().getAdapter().getView(2, null, messages());
        assertEquals("User 204", ((TextView) row.findViewById(R.id.tv_chat_sender)).getText().toString());
        otherChat.destroy();

        // Logout from the menu must end the chat login, forget the saved chat user and clear the
        // session.
        activity.findViewById(R.id.menu_logout).performClick();
        idle();
        assertFalse(ChatHelper.getInstance().isLogged());
        assertFalse(SharedPrefsHelper.getInstance().hasQbUser());
        assertNull(QBSessionManager.getInstance().getSessionParameters());
    }

    /**
     * Signs in user 118459 as type 1 in English, builds the activity and shows the portal; the
     * controller is returned for lifecycle tests.
     */
    private ActivityController<MainActivity> openPortal() {
        ApiTestSupport.startServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("UId", "118459").putString("UType", "1").putString("language", "en").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.loadFragment(new CommunityPortalFragment());
        idle();
        return controller;
    }

    @Test
    public void failingChatLoginIsRetriedThreeTimesThenLeft() throws Exception {
        // A session and a saved chat user whose password the chat service no longer takes.
        ChatHelper.getInstance().destroy();
        // The saved chat user has a password the service rejects, while a session already exists
        // for the same id.
        SharedPrefsHelper.getInstance().saveQbUser(new QBUser("118459", "outdated"));
        QBSessionManager.getInstance().createActiveSession(118459);
        openPortal();
        activity.findViewById(R.id.tv_group_chat).performClick();
        // Task by task, so that endless retries fail here instead of keeping the looper busy.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one task at a time until three toasts have shown and the looper is empty; when idle
        // it sleeps 20 ms for background replies, and 500 passes bound the wait so endless retries
        // fail.
        for (int steps = 0; ShadowToast.shownToastCount() < 3 || !looper.isIdle(); steps++) {
            assertTrue("still retrying", steps < 500);
            if (looper.isIdle()) Thread.sleep(20);
            else looper.runOneTask();
        }
        // After three failures the error toast shows, the portal stays on top and the progress
        // dialog is removed.
        assertEquals(activity.getString(R.string.error_recreate_session), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof CommunityPortalFragment);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment"));
    }

    @Test
    public void communityAnswerAfterTheScreenIsGoneIsDropped() throws Exception {
        ActivityController<MainActivity> controller = openPortal();
        activity.findViewById(R.id.tv_group_chat).performClick();
        // The activity is destroyed before the community answer can arrive.
        controller.pause().stop().destroy();
        // Runs the looper for one second; the test passes if handling the late answer throws
        // nothing.
        final long end = System.currentTimeMillis() + 1000;
        ApiTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    @Test
    public void chatLoginAnsweredWhileTheAppIsInTheBackgroundOpensTheRoom() throws Exception {
        ChatHelper.getInstance().destroy();
        QBUser saved = new QBUser("background-user", "pw");
        QBUsers.signUp(saved, FAIL_ON_ERROR);
        // Signed up and signed in so the saved chat user is accepted at login.
        QBUsers.signIn(saved, FAIL_ON_ERROR);
        idle();
        SharedPrefsHelper.getInstance().saveQbUser(saved);
        ActivityController<MainActivity> controller = openPortal();
        activity.findViewById(R.id.tv_group_chat).performClick();
        // Paused and stopped but not destroyed; the room must still open when the login answer
        // arrives.
        controller.pause().stop();
        ApiTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return top() instanceof GroupChatFragment;
            }
        });
    }
}
