package com.vivo.analytics.core.params.identifier;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Receives the supplier once it is ready. isSupport tells whether identifiers can be read.
 */
public interface IdSupplierCallback {

    /**
     * ID supplier ready callback
     * @param isSupport：is support or not
     * @param idSupplier：callback object
     */
    void onSupplierReady(boolean isSupport, IdSupplier idSupplier);

}
