/*
 * Four fixed sets of integer trigger codes that listeners use to pick the triggers they handle. No
 * code appears in two sets, and a code in none of them fails every check.
 */
package com.vivo.appstore.trigger;

public class TriggerTypeUtils {
    public static boolean isGroupA(int triggerType) {
        return 4 == triggerType
                || 5 == triggerType;
    }

    public static boolean isGroupB(int triggerType) {
        return 7 == triggerType
                || 8 == triggerType
                || 15 == triggerType
                || 17 == triggerType
                || 25 == triggerType;
    }

    public static boolean isGroupC(int triggerType) {
        return 1 == triggerType
                || 3 == triggerType;
    }

    public static boolean isGroupD(int triggerType) {
        return 11 == triggerType
                || 19 == triggerType
                || 20 == triggerType
                || 21 == triggerType
                || 22 == triggerType
                || 10 == triggerType;
    }
}
