/*
 * Holds three comma-separated strings, one per priority tier, with a shared default instance.
 */
package com.vivo.appstore.model.jsondata;

public class NoticePriorityConfigEntity {
    /**
     * Fallback tiers; the constructor stores the strings as given, without parsing them.
     */
    public static NoticePriorityConfigEntity DEFAULT =
            new NoticePriorityConfigEntity("1,2,3", "4,5,6,7,8", "9");
    public String highPriority;
    public String defaultPriority;
    public String lowPriority;

    public NoticePriorityConfigEntity(String high, String def, String low) {
        highPriority = high;
        defaultPriority = def;
        lowPriority = low;
    }
}
