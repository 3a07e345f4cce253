package network;

import com.vivo.appstore.model.jsondata.AppInstallationTimeEntity;

import app.net.request.ApiUrls;
import app.net.request.DataParser;
import app.parser.AppInstallationTimeParser;

/**
 * A server request that network.RequestClient sends: its URL and the parser of its answer (T).
 */
public final class ApiPath<T> {
    /** Makes a fresh parser for one answer (parsers keep per-request state). */
    interface ParserFactory<T> {
        DataParser<T> create();
    }

    /** The expected install time of a package (posted: packageName, apkSize). */
    public static final ApiPath<AppInstallationTimeEntity> APP_INSTALLATION_TIME =
            new ApiPath<>(ApiUrls.APP_INSTALLATION_TIME_URL, AppInstallationTimeParser::new);

    private final String url;
    private final ParserFactory<T> parserFactory;

    private ApiPath(String url, ParserFactory<T> parserFactory) {
        this.url = url;
        this.parserFactory = parserFactory;
    }

    public String getUrl() {
        return url;
    }

    DataParser<T> newParser() {
        return parserFactory.create();
    }
}
