package account.sdk;

/** Account hosts of Russia. */
public final class RussiaUsrsysApi extends RegionConfig {
    @Override
    public String getHostPrefix() {
        return "ru-usrsys-api";
    }
}
