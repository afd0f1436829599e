/*
 * Callback set through which chat events reach a listener: contact selection, addition, removal
 * and updates, presence and status changes, the connection lifecycle, incoming messages, errors,
 * invites, clears and finished list loads.
 */
package unnamed;

import java.util.Vector;

import jabber.roster.Jid;

public interface ChatListener {

    void refreshAll();

    void showNotice(String param1);

    void onItemSelected(Contact param1);

    void onItemAdded(Contact param1);

    void onItemRemoved(Contact param1);

    void onContactUpdated(String param1, String param2);

    void onPresenceChanged(Message param1);

    void onConnected();

    void onSync();

    void onRefresh();

    void onDisconnected();

    void onMessage(Jid param1, String param2);

    void onError(String param1);

    void onInvite(String param1, String param2);

    void onStatusChanged(String param1, String param2);

    void onClear();

    void onListLoaded(Vector param1);

    void onUpdate();
}
