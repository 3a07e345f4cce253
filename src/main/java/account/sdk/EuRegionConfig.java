/*
 * Region config used for the ENA and EEA codes; only the host prefix differs from the base class.
 */
package account.sdk;

public final class EuRegionConfig extends RegionConfig {

    @Override
    public final String getHostPrefix() {
        return "eu-usrsys-api";
    }
}
