package app.talralio;

import com.vivo.appstore.brarerix.data.BrareRixAppDetail;

/**
 * Called with the BrareRixAppDetail once it has loaded.
 */
public interface BrareRixListener {

    void onAppDetailLoaded(BrareRixAppDetail appDetail);
}
