/*
 * Routes a call's audio. start saves the current mode, speakerphone and mute settings, takes
 * transient voice-call focus and communication mode, and then watches three sources: the
 * wired-headset broadcast, the Bluetooth manager and the proximity sensor. Each source leads to
 * selectDevice, which picks one output, switches SCO and the speakerphone to match, and reports
 * the choice to the listener. CallBluetoothManager reads systemAudioManager from this class and
 * calls back through onBluetoothStateChanged.
 */
package app.sensor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * The call's audio: focus and mode, speakerphone, wired and Bluetooth headsets, proximity sensor.
 * WebRtcClient.release() stops it and restores the saved settings.
 */
public class CallAudioManager {
    public enum AudioManagerState { UNINITIALIZED, PREINITIALIZED, RUNNING }

    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    /** Told each pick: the selected device and the available ones. */
    public interface AudioDevicesListener {
        void onAudioDevicesChanged(AudioDevice selected, Set<AudioDevice> available);
    }

    public final Context context;
    public final AudioManager systemAudioManager;
    public final CallBluetoothManager bluetoothManager;
    /**
     * PREINITIALIZED from construction until start finishes, then RUNNING; Bluetooth callbacks
     * cause a reselection only while RUNNING.
     */
    public AudioManagerState state;
    public ProximitySensorListener proximitySensor;
    public AudioDevicesListener devicesListener;
    public AudioManager.OnAudioFocusChangeListener focusChangeListener;
    /**
     * Holds MODE_INVALID until start saves the real mode, so a stored mode of MODE_INVALID means
     * start never ran.
     */
    public int savedAudioMode = AudioManager.MODE_INVALID;
    public boolean savedSpeakerphoneOn;
    public boolean savedMicrophoneMute;
    /**
     * Set from the system when start runs and from each plug broadcast afterwards.
     */
    boolean hasWiredHeadset;

    /** Wired headset plugged ("state" 1) or unplugged (0). */
    public final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the state extra counts as 0, meaning unplugged, and every
            // broadcast triggers a fresh device selection.
            hasWiredHeadset = intent.getIntExtra("state", 0) == 1;
            selectDevice();
        }
    };

    /**
     * Private, so instances come only from create; the Bluetooth manager is built here but not
     * started until start runs.
     */
    private CallAudioManager(Context context) {
        this.context = context;
        systemAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        bluetoothManager = new CallBluetoothManager(context, this);
        state = AudioManagerState.PREINITIALIZED;
    }

    public static CallAudioManager create(Context context) {
        return new CallAudioManager(context);
    }

    public void start(AudioDevicesListener listener) {
        if (state == AudioManagerState.RUNNING) {
            // A second start while running is ignored, so the saved settings are not overwritten
            // with the call's own settings.
            return;
        }
        devicesListener = listener;
        // The mode, speakerphone and mute settings are captured before anything below changes
        // them, so the pre-call settings can be restored.
        savedAudioMode = systemAudioManager.getMode();
        savedSpeakerphoneOn = systemAudioManager.isSpeakerphoneOn();
        savedMicrophoneMute = systemAudioManager.isMicrophoneMute();

        // An empty focus listener: focus is requested, but focus losses are not acted on.
        focusChangeListener = focusChange -> { };
        systemAudioManager.requestAudioFocus(focusChangeListener,
                AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        systemAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // The mute state was saved above, so forcing the microphone on here can be undone.
        if (savedMicrophoneMute) {
            systemAudioManager.setMicrophoneMute(false);
        }

        // The flag is read before the receiver is registered; ACTION_HEADSET_PLUG is a sticky
        // broadcast, so registering may also deliver the current state at once.
        hasWiredHeadset = systemAudioManager.isWiredHeadsetOn();
        context.registerReceiver(headsetReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
        // Bluetooth starts before the first selection so that its state is already known; changes
        // it reports during start arrive before RUNNING and are ignored, but the selectDevice call
        // below picks them up.
        bluetoothManager.start();

        // The sensor listener gets selectDevice as its callback, and selectDevice reads
        // lastStateReportIsNear from it.
        proximitySensor = new ProximitySensorListener(context, this::selectDevice);
        SensorManager sensorManager = proximitySensor.sensorManager;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        proximitySensor.proximitySensor = sensor;
        // A device without a proximity sensor returns null here; the listener is then never
        // registered and the selection relies on its initial reading.
        if (sensor != null) {
            sensorManager.registerListener(proximitySensor, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        selectDevice();
        // RUNNING is set only after the first selection, so onBluetoothStateChanged ignores
        // callbacks that arrive during start.
        state = AudioManagerState.RUNNING;
    }

    public void setSpeakerphoneOn(boolean on) {
        // Changes the system setting only when it differs, so repeated selections of the same
        // device do not touch the audio route.
        if (systemAudioManager.isSpeakerphoneOn() != on) {
            systemAudioManager.setSpeakerphoneOn(on);
        }
    }

    void onBluetoothStateChanged() {
        if (state == AudioManagerState.RUNNING) {
            selectDevice();
        }
    }

    /** Bluetooth headset, else wired headset, else earpiece when the sensor is near, else speaker. */
    void selectDevice() {
        // The CONNECTING states count as Bluetooth too, so a pending SCO connection keeps the
        // selection on the headset instead of flipping to another device.
        CallBluetoothManager.State bt = bluetoothManager.state;
        boolean bluetooth = bt == CallBluetoothManager.State.HEADSET_AVAILABLE
                || bt == CallBluetoothManager.State.SCO_CONNECTING
                || bt == CallBluetoothManager.State.SCO_CONNECTED;
        // EnumSet.of returns a mutable set, so BLUETOOTH can be added. EARPIECE is listed only
        // when no wired headset is plugged, since the headset takes its place.
        Set<AudioDevice> available = EnumSet.of(AudioDevice.SPEAKER_PHONE,
                hasWiredHeadset ? AudioDevice.WIRED_HEADSET : AudioDevice.EARPIECE);
        if (bluetooth) {
            available.add(AudioDevice.BLUETOOTH);
        }
        // For example, with no Bluetooth and no wired headset, a near reading picks EARPIECE and a
        // far reading, or no sensor listener, picks SPEAKER_PHONE.
        AudioDevice device = bluetooth ? AudioDevice.BLUETOOTH
                : hasWiredHeadset ? AudioDevice.WIRED_HEADSET
                : proximitySensor != null && proximitySensor.lastStateReportIsNear
                ? AudioDevice.EARPIECE : AudioDevice.SPEAKER_PHONE;

        // startHeadsetAudio acts only from HEADSET_AVAILABLE and stopHeadsetAudio only while SCO
        // is up, so calling one of them on every selection is harmless.
        if (device == AudioDevice.BLUETOOTH) {
            bluetoothManager.startHeadsetAudio();
        } else {
            bluetoothManager.stopHeadsetAudio();
        }
        // The speakerphone is on only for SPEAKER_PHONE; the earpiece, wired and Bluetooth outputs
        // all need it off.
        setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        if (devicesListener != null) {
            devicesListener.onAudioDevicesChanged(device, available);
        }
    }
}
