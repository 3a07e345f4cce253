/*
 * Holds two fixed lists of notice type numbers. Every entry of gameNoticeTypes, 22 to 25, is also
 * in noticeTypes, and these are the same types NotifyGroupMapper puts in the game service group.
 * Arrays.asList lists have a fixed size, so add or remove throws UnsupportedOperationException.
 */
package app.notify5;

import java.util.Arrays;
import java.util.List;

public class NoticeTypes {
    public static final List<Integer> noticeTypes = Arrays.asList(
            Integer.valueOf(4),
            Integer.valueOf(10),
            Integer.valueOf(17),
            Integer.valueOf(20),
            Integer.valueOf(21),
            Integer.valueOf(22),
            Integer.valueOf(23),
            Integer.valueOf(24),
            Integer.valueOf(25),
            Integer.valueOf(28),
            Integer.valueOf(30)
    );

    public static final List<Integer> gameNoticeTypes = Arrays.asList(
            Integer.valueOf(22),
            Integer.valueOf(23),
            Integer.valueOf(24),
            Integer.valueOf(25)
    );
}
