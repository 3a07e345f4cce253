/*
 * Returns whether isResultOk accepts the response string, as a Boolean.
 */
package app.parser;

public class BooleanParser extends BaseJsonParser<Boolean> {
    @Override
    public Boolean parseError(String responseStr) {
        return isResultOk(responseStr);
    }
}
