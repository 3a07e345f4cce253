/*
 * Adapts the identifier SDK's support callback to the analytics IdSupplierCallback, passing the
 * support flag and the supplier through unchanged.
 */
package com.vivo.analytics.report.params;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;
import com.vivo.analytics.core.params.identifier.IdSupplierCallback;

public class IdentifierCallback implements IIdentifierListener {
    private final IdSupplierCallback callback;
    public IdentifierCallback(IdSupplierCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean support, IdSupplier idSupplier) {
        // When no callback was given, the result is dropped without notice.
        if (callback != null) {
            callback.onSupplierReady(support, idSupplier);
        }
    }
}
