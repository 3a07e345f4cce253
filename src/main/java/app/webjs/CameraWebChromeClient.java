/*
 * Adapts the base chrome client's camera support: it checks and requests the camera permission at
 * runtime, and turns a capture output file into a URI.
 */
package app.webjs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.vivo.ic.webview.HtmlWebChromeClient;

import java.io.File;

public class CameraWebChromeClient extends HtmlWebChromeClient {
    private Context context;

    public CameraWebChromeClient(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected boolean checkCameraPermission() {
        // Returns true when the permission was missing and a request with code 1 was just issued,
        // and false when it is already granted. The context must be an Activity for the request
        // cast.
        int cameraPermission =
                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(((Activity) context),
                    new String[] {Manifest.permission.CAMERA}, 1);
            return true;
        }
        return false;
    }

    @Override
    protected Uri generateFileUri(File outPutFile) {
        Uri fileUri;
        // From API 24, a content URI from the app's FileProvider authority replaces a file URI,
        // because file URIs can't be shared across apps there. The file must lie under that
        // provider's configured paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, "com.vivo.appstore.fileprovider",
                    outPutFile);
        } else {
            fileUri = Uri.fromFile(outPutFile);
        }
        return fileUri;
    }
}
