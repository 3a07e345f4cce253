/*
 * Uploads a file to a URL as a multipart/form-data POST on a background thread, then passes the
 * outcome to an optional callback on the main thread. The caller assigns the file field after
 * construction. doInBackground sets up an HttpConnect, writes each parameter as a text part and
 * the file as a binary part, and follows a few redirects. It wraps the response body or the error
 * in an ApiResponse, and onPostExecute sends a 200 status to onResult and any other status to
 * onError.
 */
package account.sdk;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;


public final class FileUploadTask extends AsyncTask<Void, Void, ApiResponse> {
    public final HttpCallback callback;
    public final HttpMethod method;
    /**
     * May be null; the upload path replaces a null map with an empty one before it adds the common
     * parameters.
     */
    public final HashMap<String, String> params;

    public final String url;
    /**
     * The constructor always sets this to true, so the common parameters are merged into every
     * request built by this task.
     */
    public final boolean encodeParams;
    /**
     * Neither final nor set by the constructor, so assign it before execute; if it is still null,
     * doInBackground skips the multipart path and sends a plain POST of the parameters through
     * HttpConnect.doRequest.
     */
    public File file;

    public FileUploadTask(String url, HashMap<String, String> extraParams, HttpCallback callback) {
        this.url = url;
        this.params = extraParams;
        this.callback = callback;
        this.method = HttpMethod.POST;
        this.encodeParams = true;
    }

    @Override
    public final ApiResponse doInBackground(Void[] voids) {
        HttpConnect httpConnect = new HttpConnect(SdkContextHolder.getContext());

        File file = this.file;
        if (file != null) {
            String url = this.url;
            HashMap<String, String> params = this.params;
            boolean addCommonParams = this.encodeParams;

            httpConnect.url = url;
            // With a count of 1, the outer loop's condition retryTime < retryCount is false after
            // the first pass (1 < 1), so the upload is attempted exactly once.
            httpConnect.retryCount = 1;
            if (params == null) {
                params = new HashMap<>();
            }
            httpConnect.params = params;
            if (addCommonParams) {
                httpConnect.params = HttpConnect.addCommonParams(params);
            }

            AccountLogger.logDebug("HttpConnect", "----------doHttpConnectionFilePost:");
            int retryTime = 0;
            boolean requestSuccess;
            do {
                retryTime++;
                if (retryTime > 1) {
                    AccountLogger.logDebug("HttpConnect", "request retry times:" + retryTime);
                }
                requestSuccess = false;

                Exception exception = null;
                String newLine = "\r\n";
                String twoHyphens = "--";
                // A new random boundary is made for each attempt; the same value goes into the
                // Content-Type header, every part delimiter and the closing delimiter.
                String boundary = UUID.randomUUID().toString();

                // 跟随重定向，最多4次
                int maxCrossTimes = 4;
                // Counts passes through the redirect loop; redirects on passes 1 to 3 are
                // followed, and a redirect on pass 4 ends the loop with an exception.
                int crossTimes = 0;
                URL httpUrl = null;
                HttpsURLConnection conn = null;
                try {
                    httpUrl = new URL(httpConnect.url);
                    do {
                        crossTimes++;
                        // The cast only succeeds for https URLs; an http URL throws
                        // ClassCastException, which the outer catch records as this attempt's
                        // failure.
                        conn = (HttpsURLConnection) httpUrl.openConnection();

                        // 设置连接超时
                        conn.setConnectTimeout(60 * 1000);

                        // 设置读取数据超时
                        conn.setReadTimeout(60 * 1000);

                        // 设置是否使用缓存
                        conn.setUseCaches(false);

                        // 设置是否从HttpUrlConnection读入,默认true
                        conn.setDoInput(true);

                        // 设置是否写数据给HttpUrlConnection
                        conn.setDoOutput(true);

                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestProperty("accept-charset", "UTF-8");
                        conn.setRequestProperty("connection", "Keep-Alive");
                        // 设置data类型
                        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                        // Getting the output stream starts the request, so every request property
                        // must be set before this line.
                        OutputStream connOutputStream = conn.getOutputStream();
                        DataOutputStream dataOutputStream = new DataOutputStream(connOutputStream);

                        // write param
                        StringBuffer httpEntity = new StringBuffer();
                        httpEntity.append(newLine); // 在第一个boundary之前添加一个换行符
                        HashMap<String, String> requestParams = httpConnect.params;
                        if (requestParams != null) {
                            Set<Map.Entry<String, String>> parameters = requestParams.entrySet();
                            String key;
                            String value;
                            for (Map.Entry<String, String> entry : parameters) {
                                key = entry.getKey();
                                value = entry.getValue();

                                // Each parameter becomes its own part: delimiter line, three
                                // header lines, a blank line, then the value and CRLF; for the map
                                // {a=1}, the value line is just "1".
                                httpEntity.append(twoHyphens).append(boundary);
                                httpEntity.append(newLine);
                                httpEntity.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(newLine);
                                httpEntity.append("Content-Type: ").append("text/plain; charset=UTF-8").append(newLine);
                                httpEntity.append("Content-Transfer-Encoding: ").append("8bit").append(newLine);
                                httpEntity.append(newLine);
                                httpEntity.append(value).append(newLine);
                            }
                        }

                        // headers write
                        dataOutputStream.write((httpEntity.append(twoHyphens).append(boundary).append(newLine)
                                .append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + newLine)
                                .append("Content-Type: application/octet-stream; charset=UTF-8" + newLine)
                                .append(newLine).toString()).getBytes());

                        // file write
                        InputStream fileInputStream = new FileInputStream(file);
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        int length;
                        long contentLength = file.length();
                        AccountLogger.logInfo("HttpConnect", "File total Size = " + contentLength);
                        try {
                            // Copies the file in 1024-byte chunks and writes only the count that
                            // each read returned, so the last partial chunk is written without
                            // padding.
                            while ((length = fileInputStream.read(buffer)) != -1) {
                                dataOutputStream.write(buffer, 0, length);
                            }
                        } finally {
                            // Closes the file in finally so that a write failure on the connection
                            // does not leave the file open.
                            fileInputStream.close();
                        }

                        // new line
                        dataOutputStream.write(newLine.getBytes());

                        // endEntityBoundary
                        dataOutputStream.write((twoHyphens + boundary + twoHyphens + newLine).getBytes());

                        dataOutputStream.flush();

                        // Reading the status code sends the buffered body and blocks until the
                        // server replies or the 60-second read timeout ends.
                        int responseCode = conn.getResponseCode();
                        AccountLogger.logError("HttpConnect", "status code is " + responseCode);
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = conn.getInputStream();
                            // Returning from inside the try still runs the finally block below, so
                            // the connection is disconnected after the body has been read.
                            httpConnect.response = StreamReader.readString(inputStream);
                            return new ApiResponse(httpConnect.response);
                        } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                                responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                                responseCode == HttpURLConnection.HTTP_SEE_OTHER ||
                                responseCode == 307) {
                            String location = conn.getHeaderField("Location");
                            // Resolves a relative Location against the current URL; the next pass
                            // opens a new connection and sends the whole multipart body again with
                            // the same boundary.
                            httpUrl = new URL(httpUrl, location);
                            try {
                                conn.disconnect();
                            } catch (Exception e2) {
                                AccountLogger.logErrorWithException("HttpConnect", "", e2);
                            }
                            AccountLogger.logWarn("HttpConnect", "location url:" + httpUrl);
                            // Checked after the redirect target has been computed and the old
                            // connection closed, so the last Location is logged even when it is
                            // not followed.
                            if (crossTimes >= maxCrossTimes) {
                                exception = new Exception("doHttpPostFileInner default exception");
                                break;
                            }
                        } else {
                            // Any status other than 200 or a redirect stops the loop at once, and
                            // its code is kept in the exception message that is passed to onError.
                            exception = new Exception("doHttpPostFileInner error https responseCode : " + responseCode);
                            AccountLogger.logError("HttpConnect", "doHttpPostFileInner, status code error, status code is " + responseCode);
                            break;
                        }
                    } while (true);
                } catch (Exception e) {
                    AccountLogger.logErrorWithException("HttpConnect", "", e);
                    // Covers URL parsing, I/O and cast failures alike; the finally block still
                    // disconnects whatever connection was opened last.
                    exception = e;
                } finally {
                    if (conn != null) {
                        try {
                            conn.disconnect();
                        } catch (Exception e) {
                            AccountLogger.logErrorWithException("HttpConnect", "", e);
                        }
                    }
                }

                // 数据发送失败, 重试
                if (exception != null) {
                    // Stored on httpConnect so that the ApiResponse built after the loop can carry
                    // it.
                    httpConnect.lastException = exception;
                } else {
                    requestSuccess = true;
                }
            } while (!requestSuccess && retryTime < httpConnect.retryCount);

            if (requestSuccess) {
                return new ApiResponse(httpConnect.response);
            }
            // Built from -1 and the last exception; because the status is not 200, onPostExecute
            // reports it through onError.
            return new ApiResponse(-1, httpConnect.lastException);
        } else {
            // Without a file, the request goes through HttpConnect's normal path with the same
            // URL, parameters and common-parameter setting.
            return httpConnect.doRequest(this.method, this.url, this.params, this.encodeParams);
        }
    }

    @Override
    public final void onPostExecute(ApiResponse response) {
        super.onPostExecute(response);

        // Runs on the main thread. Only an exact 200 is passed to onResult, and with a null
        // callback the result is dropped in both branches.
        if (response.statusCode == 200) {
            HttpCallback httpCallback = this.callback;
            if (httpCallback != null) {
                httpCallback.onResult(response.statusCode, response.body);
            }
        } else {
            HttpCallback httpCallback = this.callback;
            if (httpCallback != null) {
                httpCallback.onError(response.statusCode, response.exception);
            }
        }
    }
}
