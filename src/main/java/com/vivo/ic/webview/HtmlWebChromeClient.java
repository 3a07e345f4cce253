package com.vivo.ic.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

/**
 * The chrome client of CommonWebView: progress and titles go to the view's WebCallBack, and a
 * page's file input opens the picker (or the camera when the page asks for capture); the result
 * comes back through CommonWebView.onActivityResult.
 */
public class HtmlWebChromeClient extends WebChromeClient {
    private static final String TAG = "HtmlWebChromeClient";

    protected Context mContext;
    private ValueCallback<Uri[]> mFilePathCallback;
    private Uri mCameraUri;

    public HtmlWebChromeClient(Context context) {
        mContext = context;
    }

    /** True when the camera permission is missing (and was asked for). */
    protected boolean checkCameraPermission() {
        return false;
    }

    /** The Uri the camera writes the shot to. */
    protected Uri generateFileUri(File outPutFile) {
        return Uri.fromFile(outPutFile);
    }

    private static WebCallBack callBack(WebView view) {
        return view instanceof CommonWebView ? ((CommonWebView) view).getWebCallBack() : null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        WebCallBack callBack = callBack(view);
        if (callBack != null) {
            callBack.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        WebCallBack callBack = callBack(view);
        if (callBack != null) {
            callBack.onReceivedTitle(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        if (!(mContext instanceof Activity)) {
            return false;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        Activity activity = (Activity) mContext;
        try {
            if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
                if (checkCameraPermission()) {
                    cancel();
                    return true;
                }
                File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
                File out = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
                mCameraUri = generateFileUri(out);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(intent, CommonWebView.REQUEST_CODE_CAMERA);
            } else {
                Intent intent = fileChooserParams != null ? fileChooserParams.createIntent()
                        : new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
                activity.startActivityForResult(intent, CommonWebView.REQUEST_CODE_FILE_CHOOSER);
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.w(TAG, "no app to pick a file");
            cancel();
        }
        return true;
    }

    private void cancel() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    /** The picker's or camera's answer. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFilePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CommonWebView.REQUEST_CODE_CAMERA) {
                result = mCameraUri == null ? null : new Uri[]{mCameraUri};
            } else {
                result = FileChooserParams.parseResult(resultCode, data);
            }
        }
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
        mCameraUri = null;
    }
}
