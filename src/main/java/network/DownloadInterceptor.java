package network;

import java.io.IOException;

import net.syrovel.PreConnectionManager;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the store-host download client: records the host's connect time for the
 * download pre-connect and sends the request as it is (download URLs are already signed).
 */
public class DownloadInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        PreConnectionManager.getInstance().recordDownloadConnectTime(chain.request().url().host());
        return chain.proceed(chain.request());
    }
}
