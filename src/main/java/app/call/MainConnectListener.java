/*
 * On the first connect of MainActivity's socket2, tells AppUtils the socket is connected, then
 * unregisters itself so later reconnects do not call it again.
 */
package app.call;

import app.util.AppUtils;

import com.tortelor.callwithgirls.randomvideochat.MainActivity;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class MainConnectListener implements Emitter.Listener {

    public final MainActivity activity;

    public MainConnectListener(MainActivity activity){
        this.activity = activity;
    }
    @Override
    public void call(Object... args) {
        AppUtils.onSocketConnected();
        MainActivity.socket2.off(Socket.EVENT_CONNECT, this);
    }
}
