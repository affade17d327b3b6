/*
 * Ties one chat room's lifetime to this fragment's view. onViewCreated reads the room id and title
 * from the arguments, builds the list, and joins the room, logging in first when needed.
 * onDestroyView leaves the room. Joining registers this fragment as the room's message listener,
 * so each incoming message reaches processMessage and is appended to the adapter. History is
 * loaded only after the join succeeds, and it then replaces the list. Text selections in the title
 * or in any message body are forwarded to MainActivity.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.quickbloxChat.BaseListAdapter;
import ae.gov.norlavex.quickbloxChat.ChatHelper;
import ae.gov.norlavex.utils.Constants;
import ae.gov.norlavex.widget.CustomSelectableTextview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/**
 * The community's group chat room ("QbRoomJid", titled "qbChatName"): joins it, shows its history
 * and each message that arrives, and sends what the user types. Coming straight from sign-in
 * ("loggedInQbUser"), it logs in to the chat first.
 */
public class GroupChatFragment extends BaseFragment
        implements View.OnClickListener, OnTextSelectListener, QBMessageListener {

    /**
     * Kept for sending, loading history and leaving in onDestroyView; all of them must name the
     * room that was joined.
     */
    private String roomJid;
    private EditText etMessage;
    private ChatMessageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments holding the room id and title. Without them
        // getArguments() is null and the next line throws.
        Bundle args = getArguments();
        roomJid = args.getString(Constants.QB_ROOM_JID);

        CustomSelectableTextview tvTitle = view.findViewById(R.id.tv_chat_title);
        tvTitle.setText(args.getString(Constants.QB_CHAT_NAME));
        // A selection in the title is forwarded the same way as one in a message body.
        tvTitle.addOnTextSelectionListener(this);

        etMessage = view.findViewById(R.id.et_chat_message);
        view.findViewById(R.id.btn_chat_send).setOnClickListener(this);

        adapter = new ChatMessageAdapter(getActivity(), this);
        ((ListView) view.findViewById(R.id.lv_chat_messages)).setAdapter(adapter);

        // Present only when the screen is opened straight after sign-in.
        QBUser user = (QBUser) args.getSerializable("loggedInQbUser");
        // Logs in only when no session exists and a user was passed. With no user, the join is
        // tried on whatever session ChatHelper holds.
        if (!ChatHelper.getInstance().isLogged() && user != null) {
            ChatHelper.getInstance().loginToChat(user, new QBEntityCallback<Void>() {
                @Override
                public void onSuccess(Void result, Bundle bundle) {
                    // Not once the screen has gone, as nothing would leave the room.
                    if (getView() != null) {
                        joinRoom();
                    }
                }

                @Override
                public void onError(QBResponseException e) {
                    showError(e);
                }
            });
        } else {
            joinRoom();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the join. Done before super so the room is left while roomJid and the view
        // are still valid.
        ChatHelper.getInstance().leave(roomJid);
        super.onDestroyView();
    }

    private void joinRoom() {
        // This fragment is passed as the room's QBMessageListener, so messages arrive in
        // processMessage.
        ChatHelper.getInstance().join(roomJid, this, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                loadHistory();
            }

            @Override
            public void onError(QBResponseException e) {
                showError(e);
            }
        });
    }

    private void loadHistory() {
        ChatHelper.getInstance().loadHistory(roomJid, new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> messages, Bundle bundle) {
                // Replaces, not prepends: the history already holds what arrived since joining.
                adapter.updateList(messages);
            }

            @Override
            public void onError(QBResponseException e) {
                showError(e);
            }
        });
    }

    @Override
    public void processMessage(String roomJid, QBChatMessage message) {
        // The roomJid parameter shadows the field. Each message from the joined room is appended
        // at the end of the list.
        adapter.add(message);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener; the check guards any other
        // caller.
        if (v.getId() != R.id.btn_chat_send) {
            return;
        }
        String text = etMessage.getText().toString().trim();
        // Blank text is not sent and the field is left as it is.
        if (text.isEmpty()) {
            return;
        }
        // The room passes the message back to this screen's listener, which shows it.
        ChatHelper.getInstance().sendMessage(roomJid, text, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                // The field is cleared only on success, so a failed message can be sent again.
                etMessage.setText("");
            }

            @Override
            public void onError(QBResponseException e) {
                showError(e);
            }
        });
    }

    private void showError(QBResponseException e) {
        // Always logged. The toast needs an attached activity, because chat callbacks can arrive
        // after the fragment is detached.
        Log.w(TAG, "group chat: " + e.getMessage());
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.chat_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The host must be MainActivity, or this cast throws ClassCastException.
     */
    @Override
    public void onTextSelected(CustomSelectableTextview view, String text) {
        ((MainActivity) getActivity()).onTextSelected(view, text);
    }

    /** A row per message: who sent it ("me" for this user) and its text. */
    private static class ChatMessageAdapter extends BaseListAdapter<QBChatMessage> {

        private final OnTextSelectListener textSelectListener;

        ChatMessageAdapter(Context context, OnTextSelectListener textSelectListener) {
            super(context);
            this.textSelectListener = textSelectListener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The selection listener is added once, when a row is inflated. Recycled rows keep
                // it.
                convertView = inflater.inflate(R.layout.list_item_chat_message, parent, false);
                ((CustomSelectableTextview) convertView.findViewById(R.id.tv_chat_body))
                        .addOnTextSelectionListener(textSelectListener);
            }
            QBChatMessage message = getItem(position);
            QBUser me = ChatHelper.getInstance().getCurrentUser();
            // The sender id is compared with the current user's id. For example, sender 42 with
            // current user 42 shows chat_me; otherwise chat_user is formatted with 42. With no
            // current user, every row shows as another user.
            boolean mine = me != null && message.getSenderId().equals(me.getId());
            ((TextView) convertView.findViewById(R.id.tv_chat_sender)).setText(mine
                    ? context.getString(R.string.chat_me)
                    : context.getString(R.string.chat_user, message.getSenderId()));
            ((TextView) convertView.findViewById(R.id.tv_chat_body)).setText(message.getBody());
            return convertView;
        }
    }
}
