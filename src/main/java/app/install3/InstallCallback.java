/*
 * A pair of callbacks, one for progress codes and one for failure codes, each echoing the
 * request's paths, package, uid and source.
 */
package app.install3;

import java.util.List;

public interface InstallCallback {

    void onInstallStatusChanged(List<String> pkgs, String packageName,
                                int statusCode, int callingUid, int installSource);

    void onInstallError(List<String> pkgs, String packageName,
                        int statusCode, int callingUid, int installSource);
}
