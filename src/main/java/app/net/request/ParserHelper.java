package app.net.request;

public final class ParserHelper {

    public static Object parse(DataParser parser, String result) {
        return null;
    }
}
