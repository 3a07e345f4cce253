package app.net.request;

public final class ParserHelper {

    /**
     * Parses cached or stored data the same way a network body is parsed: through the parser's
     * parseError, which NetDataLoader calls for every body. Null parser or data gives null.
     */
    public static <T> T parse(DataParser<T> parser, String result) {
        if (parser == null || result == null) {
            return null;
        }
        return parser.parseError(result);
    }
}
