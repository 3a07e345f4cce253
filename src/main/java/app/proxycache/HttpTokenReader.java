/*
 * Parses HTTP request text from a Reader that supports mark and reset, using character-class
 * tables filled once in the static initializer. Each reading helper first skips whitespace, then
 * peeks one character at a time with mark(1), read and reset. The stream is left just before the
 * first character the helper did not accept, so the next helper starts there. readLong builds on
 * readDigits, and expectLiteral matches a fixed string, rewinding on a mismatch.
 */
package app.proxycache;

import java.io.IOException;
import java.io.Reader;

/**
 * HTTP请求报文读取工具类
 * 支持扫描和读取 token 以及数字
 */
public class HttpTokenReader {

    /**
     * Result of expectLiteral; EOF is reported only when the stream ends before the first
     * character of the literal.
     */
    enum ScanResult {
        /**
         * 找到
         */
        FOUND,
        /**
         * 未找到
         */
        NOT_FOUND,
        /**
         * 已到流末尾
         */
        EOF
    }

    /**
     * 控制字符
     */
    private static final boolean[] CONTROL_CHARS = new boolean[128];
    /**
     * 分隔符
     */
    private static final boolean[] SEPARATOR_CHARS = new boolean[128];
    /**
     * token 字符
     */
    private static final boolean[] TOKEN_CHARS = new boolean[128];
    /**
     * 十六进制字符
     */
    private static final boolean[] HEX_CHARS = new boolean[128];
    /**
     * HTTP版本
     */
    private static final boolean[] HTTP_VERSION_CHARS = new boolean[128];
    /**
     * 英文字母
     */
    private static final boolean[] ALPHA_CHARS = new boolean[128];
    /**
     * 阿拉伯数字
     */
    private static final boolean[] DIGIT_CHARS = new boolean[128];
    /**
     * 没有保留意思的字符，即单独出现时，不会和任何URI相关定义冲突
     */
    private static final boolean[] UNRESERVED_CHARS = new boolean[128];
    /**
     * sub-delims = "!" / "$" / "&" / "'" / "(" / ")" / "*" / "+" / "," / ";" / "="
     */
    private static final boolean[] SUB_DELIM_CHARS = new boolean[128];
    /**
     * URI 中允许出现的字符
     */
    private static final boolean[] URI_CHARS = new boolean[128];
    /**
     * URI 中不安全的字符
     */
    private static final boolean[] UNSAFE_CHARS = new boolean[128];

    static {
        // Each table is indexed by character code 0 to 127. Flags are derived in dependency order
        // within one pass: token characters need the control and separator flags, unreserved
        // characters need letters and digits, and URI characters need unreserved characters and
        // sub-delimiters, all set earlier for the same index.
        for (int i = 0; i < 128; i++) {
            if (i < 32 || i == 127) {
                CONTROL_CHARS[i] = true;
            }
            if (i == 40 || i == 41 ||
                    i == 60 || i == 62 ||
                    i == 64 || i == 44 ||
                    i == 59 || i == 58 ||
                    i == 92 || i == 34 ||
                    i == 47 || i == 91 ||
                    i == 93 || i == 63 ||
                    i == 61 || i == 123 ||
                    i == 125 || i == 32 ||
                    i == 9) {
                SEPARATOR_CHARS[i] = true;
            }
            // Token characters are every code that is neither a control character nor a separator.
            if (!CONTROL_CHARS[i] && !SEPARATOR_CHARS[i] && i < 128) {
                TOKEN_CHARS[i] = true;
            }
            if ((i >= 48 && i <= 57) ||
                    (i >= 97 && i <= 102) ||
                    (i >= 65 && i <= 70)) {
                HEX_CHARS[i] = true;
            }
            if ((i == 72 || i == 84 || i == 80 || i == 47
                    || i == 46 || (i >= 48 && i <= 57))) {
                HTTP_VERSION_CHARS[i] = true;
            }
            if ((i >= 48 && i <= 57)) {
                DIGIT_CHARS[i] = true;
            }
            if ((i >= 97 && i <= 122) ||
                    (i >= 65 && i <= 90)) {
                ALPHA_CHARS[i] = true;
            }
            if ((ALPHA_CHARS[i] ||
                    DIGIT_CHARS[i] || i == 45 ||
                    i == 46 || i == 95 || i == 126)) {
                UNRESERVED_CHARS[i] = true;
            }
            if ((i == 33 || i == 36 || i == 38 ||
                    i == 39 || i == 40 || i == 41 ||
                    i == 42 || i == 43 || i == 44 ||
                    i == 59 || i == 61)) {
                SUB_DELIM_CHARS[i] = true;
            }
            // URI characters are the unreserved characters plus the sub-delimiters plus two
            // further codes.
            if ((UNRESERVED_CHARS[i] ||
                    i == 37 ||
                    SUB_DELIM_CHARS[i] || i == 58)) {
                URI_CHARS[i] = true;
            }
            if ((i == 34 ||
                    i == 60 ||
                    i == 62 ||
                    i == 91 ||
                    i == 92 ||
                    i == 93 ||
                    i == 94 ||
                    i == 96 ||
                    i == 123 ||
                    i == 124 ||
                    i == 125)) {
                UNSAFE_CHARS[i] = true;
            }
        }
    }

    /**
     * Codes outside 0 to 127, including -1 for end of stream, index past the table; the exception
     * is caught and the result is false.
     */
    public static boolean isDigit(int ch) {
        try {
            return DIGIT_CHARS[ch];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return false;
        }
    }

    /**
     * Same bounds handling as isDigit: negative or non-ASCII codes are not token characters.
     */
    public static boolean isTokenChar(int ch) {
        try {
            return TOKEN_CHARS[ch];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return false;
        }
    }

    /**
     * 读取整数并找到其结束位置，读取结束后流被标记到结束位置做reset作用
     *
     * @param reader 标记支持的流
     * @return 读取到的整数字符串，没有则为空串
     */
    static String readDigits(final Reader reader) throws IOException {
        final StringBuilder builder = new StringBuilder();
        skipWhitespace(reader);
        // mark(1) before every read lets reset step back over the single non-digit that ended the
        // loop, leaving it unconsumed. For input "  206 OK" the result is "206" and the stream
        // sits before the following space.
        reader.mark(1);
        int ch = reader.read();
        while (ch != -1 && isDigit(ch)) {
            builder.append((char) ch);
            reader.mark(1);
            ch = reader.read();
        }

        reader.reset();
        return builder.toString();
    }

    /**
     * 读取数字
     *
     * @param reader 标记支持的流
     * @return 读取到的数字，没有找到数字返回-1
     */
    static long readLong(final Reader reader) throws IOException {
        final String digits = readDigits(reader);
        if (digits.length() == 0) {
            return -1;
        }
        // A digit run too long for a long makes parseLong throw NumberFormatException.
        return Long.parseLong(digits);
    }

    /**
     * 读取 token
     *
     * @param reader 标记支持的流
     * @return 读取到的 token，未到末尾且没有 token 时返回 null
     */
    static String readToken(final Reader reader) throws IOException {
        final StringBuilder builder = new StringBuilder();
        skipWhitespace(reader);
        reader.mark(1);
        int ch = reader.read();
        while (ch != -1 && isTokenChar(ch)) {
            builder.append((char) ch);
            reader.mark(1);
            ch = reader.read();
        }
        reader.reset();
        // An empty result at end of stream is returned as the empty string, while an empty result
        // before a non-token character is null, so callers can tell the two apart.
        if (ch != -1 && builder.length() == 0) {
            return null;
        }
        return builder.toString();
    }

    /**
     * 跳过空白字符
     *
     * @param reader 标记支持的流
     * @return 第一个非空白字符，流停在该字符之前
     */
    static int skipWhitespace(final Reader reader) throws IOException {
        reader.mark(1);
        int ch = reader.read();
        // Stops on the first character outside the four whitespace codes; at end of stream it
        // returns -1.
        while (ch == 32 || ch == 9 || ch == 10 || ch == 13) {
            reader.mark(1);
            ch = reader.read();
        }
        reader.reset();

        return ch;
    }

    /**
     * 查找字符串
     *
     * @param reader  标记支持的流
     * @param literal 预期找到的字符串
     * @return 查找结果，未找到时流重置到查找前的位置
     */
    static ScanResult expectLiteral(final Reader reader, final String literal)
            throws IOException {
        final int len = literal.length();
        skipWhitespace(reader);
        // mark(len) keeps enough read-ahead to rewind over a full partial match. The mark is set
        // after skipWhitespace, so a rewind keeps the skipped whitespace consumed.
        reader.mark(len);
        int ch = reader.read();
        for (int i = 0; i < len; i++) {
            // End of stream after some matching characters is not EOF: -1 fails the comparison and
            // yields NOT_FOUND with a rewind.
            if (ch == -1 && i == 0) {
                return ScanResult.EOF;
            }
            if (ch != literal.charAt(i)) {
                reader.reset();
                return ScanResult.NOT_FOUND;
            }
            // No read follows the final matched character, so on FOUND the stream sits right after
            // the literal; for "HTTP/" against "HTTP/1.1" it stops before "1.1".
            if (i != len - 1) {
                ch = reader.read();
            }
        }

        return ScanResult.FOUND;
    }
}
