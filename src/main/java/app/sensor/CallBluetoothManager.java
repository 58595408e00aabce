/*
 * Tracks a Bluetooth headset for the call as a small state machine. start registers for headset
 * connection and audio broadcasts and asks for the headset profile proxy. After that, the
 * receiver, the proxy listener and a 4 s timeout move the state, and every move through
 * changeState makes CallAudioManager run its device selection again. startHeadsetAudio and
 * stopHeadsetAudio, called from that selection, switch SCO through the shared system AudioManager
 * and set the state directly without calling back, which keeps the selection from re-entering
 * itself.
 */
package app.sensor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * The call's Bluetooth headset and its SCO audio; tells the CallAudioManager when its state changes.
 */
public class CallBluetoothManager {
    /**
     * UNINITIALIZED means start failed or never ran; in that state every broadcast, proxy callback
     * and SCO request is ignored. HEADSET_UNAVAILABLE is the idle state after a successful start.
     */
    public enum State { UNINITIALIZED, HEADSET_UNAVAILABLE, HEADSET_AVAILABLE, SCO_CONNECTING, SCO_CONNECTED }

    public final Context context;
    public State state = State.UNINITIALIZED;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothHeadset bluetoothHeadset;
    /**
     * The headset used for the SCO check; it is set when a headset connects or is found through
     * the proxy, and cleared on disconnect.
     */
    public BluetoothDevice bluetoothDevice;
    private final CallAudioManager audioManager;
    /**
     * Bound to the main looper, so the timeout check runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The headset profile's connection and audio state. */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which matches none of the connection or audio states
            // tested below.
            int newState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                // Only the first headset is adopted: a connection while one is already available
                // leaves the state alone.
                if (newState == BluetoothProfile.STATE_CONNECTED && state == State.HEADSET_UNAVAILABLE) {
                    bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    changeState(State.HEADSET_AVAILABLE);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED && state != State.UNINITIALIZED) {
                    // SCO is stopped before the state drops; stopHeadsetAudio returns at once
                    // unless SCO was connecting or connected.
                    stopHeadsetAudio();
                    bluetoothDevice = null;
                    changeState(State.HEADSET_UNAVAILABLE);
                }
            } else if (newState == BluetoothHeadset.STATE_AUDIO_CONNECTED && state == State.SCO_CONNECTING) {
                cancelStateCheck();
                changeState(State.SCO_CONNECTED);
            } else if (newState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED && state == State.SCO_CONNECTED) {
                // When SCO drops after it was up, the headset stays available, and while the audio
                // manager runs its reselection prefers Bluetooth and starts SCO again.
                changeState(State.HEADSET_AVAILABLE);
            }
        }
    };

    private final BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // A proxy that arrives while the state is UNINITIALIZED is ignored.
            if (state == State.UNINITIALIZED) {
                return;
            }
            bluetoothHeadset = (BluetoothHeadset) proxy;
            List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
            // Takes the first headset that is already connected, which covers a headset paired
            // before the receiver was registered and so never broadcast.
            if (state == State.HEADSET_UNAVAILABLE && !devices.isEmpty()) {
                bluetoothDevice = devices.get(0);
                changeState(State.HEADSET_AVAILABLE);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Without the proxy, a pending timeout check treats SCO as failed.
            bluetoothHeadset = null;
        }
    };

    /** Posted when SCO starts, 4 s ahead: SCO not connected by then is given up. */
    private final Runnable stateCheck = () -> {
        if (state != State.SCO_CONNECTING) {
            return;
        }
        // The proxy is checked directly in case the audio-connected broadcast was missed.
        // Otherwise stopHeadsetAudio sets HEADSET_AVAILABLE and changeState then sets
        // HEADSET_UNAVAILABLE, so the following selection falls back to wired, earpiece or speaker
        // instead of retrying SCO until a new connection broadcast arrives.
        if (bluetoothHeadset != null && bluetoothHeadset.isAudioConnected(bluetoothDevice)) {
            changeState(State.SCO_CONNECTED);
        } else {
            stopHeadsetAudio();
            changeState(State.HEADSET_UNAVAILABLE);
        }
    };

    CallBluetoothManager(Context context, CallAudioManager audioManager) {
        this.context = context;
        this.audioManager = audioManager;
    }

    /** The receiver is always registered (release() unregisters it); the proxy needs permission. */
    void start() {
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // From API 31 the runtime BLUETOOTH_CONNECT permission is the one that covers headset
        // profile access.
        String permission = Build.VERSION.SDK_INT >= 31
                ? "android.permission.BLUETOOTH_CONNECT" : "android.permission.BLUETOOTH";
        // Set first: the proxy may connect from inside getProfileProxy.
        state = State.HEADSET_UNAVAILABLE;
        // The conditions run in order: no adapter or no permission means getProfileProxy is never
        // called, and any failure resets the state to UNINITIALIZED.
        if (bluetoothAdapter == null
                || context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                || !bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET)) {
            state = State.UNINITIALIZED;
        }
    }

    void startHeadsetAudio() {
        // Starts only from HEADSET_AVAILABLE, so repeated selections while SCO is connecting or
        // connected do not restart it.
        if (state != State.HEADSET_AVAILABLE) {
            return;
        }
        AudioManager systemAudioManager = audioManager.systemAudioManager;
        systemAudioManager.startBluetoothSco();
        systemAudioManager.setBluetoothScoOn(true);
        // Set directly rather than through changeState, so no reselection is triggered from inside
        // selectDevice.
        state = State.SCO_CONNECTING;
        // 4000 ms timeout, cancelled by the audio-connected broadcast or by stopHeadsetAudio.
        handler.postDelayed(stateCheck, 4000);
    }

    public void stopHeadsetAudio() {
        if (state != State.SCO_CONNECTING && state != State.SCO_CONNECTED) {
            return;
        }
        cancelStateCheck();
        AudioManager systemAudioManager = audioManager.systemAudioManager;
        systemAudioManager.stopBluetoothSco();
        systemAudioManager.setBluetoothScoOn(false);
        // Returns to HEADSET_AVAILABLE because the headset is still connected; callers that lose
        // the headset set HEADSET_UNAVAILABLE afterwards.
        state = State.HEADSET_AVAILABLE;
    }

    public void cancelStateCheck() {
        // Removing a runnable that is not posted has no effect, so this can be called in any
        // state.
        handler.removeCallbacks(stateCheck);
    }

    /**
     * Every state change other than SCO start and stop goes through here, so the audio manager
     * reselects after each one.
     */
    private void changeState(State newState) {
        state = newState;
        audioManager.onBluetoothStateChanged();
    }
}
