/*
 * Sends a one-off JSON startup report for an app id and applies the server's reply to
 * PopcornConfig. sendReport builds device and app details, adds a code and the app id, and starts
 * a new thread running ReportTask. The task posts the body and, for an HTTP 200 reply, parses it
 * and stores the proxy state and real app id from the first data element. One OkHttpClient is
 * created on first use and shared by the tasks.
 */
package app.popcorn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.mediabase.utils.JsonParserUtils;
import com.vivo.network.okhttp3.MediaType;
import com.vivo.network.okhttp3.OkHttpClient;
import com.vivo.network.okhttp3.Request;
import com.vivo.network.okhttp3.RequestBody;
import com.vivo.network.okhttp3.Response;
import com.vivo.popcorn.BuildInfo;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import player.core.PreferencesManager;

public class ReportSender {
  private static OkHttpClient httpClient = null;

  public static void sendReport(String appId, String url) {
    // A null result skips reporting. A failed put is only printed, and the report still goes out
    // without that field.
    JSONObject defaultRspInfo = buildDeviceInfo();
    if (defaultRspInfo == null) return;
    try {
      defaultRspInfo.put("code", "BC0003");
      defaultRspInfo.put("sAppId", appId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The fields are set before the thread starts, so run sees them.
    Runnable task = new ReportTask();
    ReportTask worker = (ReportTask) task;
    worker.url = url;
    worker.body = defaultRspInfo.toString();
    worker.appId = appId;
    Thread thread = new Thread(task);
    thread.start();
  }

  /**
   * An exception stops filling but still returns the partial object; for example, an unknown
   * package leaves out nAppVersion. When PreferencesManager has no context, all app fields are
   * left out.
   */
  private static JSONObject buildDeviceInfo() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("nSdkVersion", BuildInfo.versionCode());
      jsonObject.put("strSdkVersionName", BuildInfo.versionName());
      jsonObject.put("nAndroidSdkInt", Build.VERSION.SDK_INT);
      jsonObject.put("strVivoModel", Build.MODEL);
      PreferencesManager instance = PreferencesManager.getInstance();
      Context context = instance.getContext();
      if (context != null) {
        String packageName = context.getPackageName();
        jsonObject.put("strAppPackage", packageName);
        PackageInfo packageInfo =
            context.getPackageManager().getPackageInfo(packageName, 0);
        if (packageInfo != null) {
          jsonObject.put("nAppVersion", packageInfo.versionCode);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return jsonObject;
    }
    return jsonObject;
  }

  private static class ReportTask implements Runnable {
    private String body;
    private String appId;
    private String url;

    private void handleResponse(Response response) {
      try {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] buffer = new byte[4096];
        int len;
        // Reads the whole body into memory; a read that returns zero or -1 ends the loop.
        while ((len = response.body().byteStream().read(buffer, 0, buffer.length)) > 0) {
          output.write(buffer, 0, len);
        }

        JSONObject root = new JSONObject(output.toString());
        int retcode = JsonParserUtils.getInt("retcode", root);
        // Only a retcode of 0 updates the config, and only the first data element is used; other
        // codes are ignored silently.
        if (retcode == 0) {
          JSONArray data = root.getJSONArray("data");
          if (data == null || data.length() < 1) {
            return;
          }
          // The proxy state is stored whatever value parsing gives. An empty real app id is not
          // stored, so the earlier one stays.
          int proxyState =
              JsonParserUtils.getInt("nProxyState", data.getJSONObject(0));
          PopcornConfig.getInstance(appId)
              .setServerInt("nProxyState", proxyState);
          String realAppId = JsonParserUtils.getRawString(
              "sRealAppId", data.getJSONObject(0));
          if (!TextUtils.isEmpty(realAppId)) {
            PopcornConfig.getInstance(appId).setServerString("sRealAppId",
                realAppId);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // Closes the body whether parsing succeeded or threw.
        if (response.body() != null) {
          response.body().close();
        }
      }
    }

    private Response post(String url, String body) {
      if (ReportSender.httpClient == null) {
        ReportSender.httpClient = new OkHttpClient();
      }

      // An empty url or body gives null before any request is built.
      if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body)) return null;

      RequestBody tmpReqBody =
          RequestBody.create(MediaType.get("application/json; charset=utf-8"),
              body.toString());

      Response response = null;
      try {
        Request request = new Request.Builder().url(url).post(tmpReqBody).build();
        // A network failure leaves response null; the exception is swallowed.
        response = ReportSender.httpClient.newCall(request).execute(false);
      } catch (Exception e) {
        // pass
      }
      if (response == null) return null;

      // Non-200 responses are closed here. handleResponse therefore receives only open 200
      // responses, which it closes itself.
      if (response.code() != 200) {
        if (response.body() != null) response.body().close();
        return null;
      }

      return response;
    }

    @Override
    public void run() {
      // Returns early on an empty url or body, as post does.
      if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body)) {
        return;
      }
      if (ReportSender.httpClient == null) {
        ReportSender.httpClient = new OkHttpClient();
      }
      Response response = post(url, body);
      if (response == null) {
        return;
      }
      handleResponse(response);
    }
  }
}
