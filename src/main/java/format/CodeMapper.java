/*
 * Maps an integer code to another through a fixed table of five pairs, with -1 for any other
 * input.
 */
package format;

public class CodeMapper {
    /**
     *
     * 代码转换映射
     * @param code 待转换的代码
     * @return 映射后的代码，未匹配时为 -1
     */

    public static int mapCode(int code) {
        // For example, 30 gives 7 and 29 gives 6, while 0 or 14 reach the default and give -1, so
        // callers must handle that result.
        switch (code) {
            case 13:
                return 1;
            case 26:
                return 2;
            case 30:
                return 7;
            case 29:
                return 6;
            case 2:
                return 10;
            default:
                return -1;
        }
    }
}
