/*
 * Reports whether the device has an active network that is available. It returns false for a null
 * context, a missing connectivity service or no active network.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {

    public static boolean isNetworkAvailable(Context context){
        boolean available = false;

        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr == null) {
                return false;
            } else {
                NetworkInfo info = mgr.getActiveNetworkInfo();
                if (info != null) {
                    available = info.isAvailable();
                }
            }
        }

        return available;
    }
}
