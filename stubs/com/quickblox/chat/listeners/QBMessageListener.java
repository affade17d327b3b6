/*
 * Stand-in for the QuickBlox chat SDK (not served here): receives each new message of a joined
 * room, on the main thread.
 */
package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBChatMessage;

public interface QBMessageListener {

    void processMessage(String roomJid, QBChatMessage message);
}
