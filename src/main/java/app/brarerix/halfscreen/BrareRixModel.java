/*
 * Loads data for an intercepted intent; destroy releases the model.
 */
package app.brarerix.halfscreen;

import com.vivo.appstore.brarerix.InterceptIntentInfo;

public interface BrareRixModel {
    void loadIntent(InterceptIntentInfo data);
    void destroy();
}
