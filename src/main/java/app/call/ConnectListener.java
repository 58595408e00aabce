/*
 * Handles the socket connect event. It tells AppUtils that both the general socket and the call
 * socket are connected, then unregisters itself from VideoChatActivity's shared socket so later
 * reconnects do not call it.
 */
package app.call;

import app.util.AppUtils;

import com.tortelor.callwithgirls.randomvideochat.CallingActty;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class ConnectListener implements Emitter.Listener {

    public final CallingActty activity;

    public ConnectListener(CallingActty activity){
        this.activity = activity;
    }

    @Override
    public void call(Object... args) {
        AppUtils.onSocketConnected();
        AppUtils.onCallSocketConnected();
        VideoChatActivity.socket.off(Socket.EVENT_CONNECT, this);
    }
}
