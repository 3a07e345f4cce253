/*
 * Asia region host prefix, with a domain that depends on whether the phone is a sub-brand model.
 */
package account.sdk;


public final class AsiaEnvironment extends RegionConfig {
    @Override
    public final String getHostPrefix() {
        return "asia-usrsys-api";
    }

    @Override
    public final String getHostDomain() {
        return AccountUtils.isSubBrandPhone() ? "acmeplus" : "acmeglobal";
    }
}
