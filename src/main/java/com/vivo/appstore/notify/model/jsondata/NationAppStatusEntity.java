/*
 * JSON data holding two status flags, top and off-sale.
 */
package com.vivo.appstore.notify.model.jsondata;

public class NationAppStatusEntity {
    public boolean isTop;
    public boolean isOffSale;
}
