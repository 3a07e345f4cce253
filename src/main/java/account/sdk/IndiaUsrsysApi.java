package account.sdk;

/** Account hosts of India. */
public final class IndiaUsrsysApi extends RegionConfig {
    @Override
    public String getHostPrefix() {
        return "in-usrsys-api";
    }
}
