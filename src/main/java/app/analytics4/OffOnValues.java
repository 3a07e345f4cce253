package app.analytics4;

/**
 * 描述：
 * 枚举一些常用的值，0 or 1
 *
 */
public interface OffOnValues {
    /** 0, 一般表示 off or false*/
    String offValue = String.valueOf(0);
    /** 1, 一般表示 on or true*/
    String onValue = String.valueOf(1);
}
