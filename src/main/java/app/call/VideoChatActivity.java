/*
 * An activity that holds one shared signaling socket and Gson instance, and requests camera and
 * microphone permissions. The static socket is fetched when the class is initialized, so loading
 * this class already starts the connection to the signaling server.
 */
package app.call;

import android.Manifest;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.socket.client.Socket;

import java.util.List;

public class VideoChatActivity extends AppCompatActivity {

    public static Socket socket = SocketManager.getSocket();
    public static Gson gson = new Gson();


    public interface PermissionCallback {
        void onResult(boolean isGranted);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void requestPermissions(PermissionCallback callback) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The callback gets true only when both camera and audio are granted; any
                        // denial, permanent or not, gives false.
                        callback.onResult(report.areAllPermissionsGranted());
                    }
                }).check();
    }
}
