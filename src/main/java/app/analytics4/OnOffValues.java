package app.analytics4;

/**
 * 描述:
 * 枚举一些常用的值，1 or 0
 *
 */
public interface OnOffValues {
    /** 1, 一般表示 on or true*/
    String onValue = String.valueOf(1);
    /** 0, 一般表示 off or false*/
    String offValue = String.valueOf(0);
}
