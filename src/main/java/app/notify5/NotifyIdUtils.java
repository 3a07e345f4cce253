/*
 * Gives each notice type a notification id and reports which types are sticky. Types 1 and 2 have
 * fixed ids, so every notice of those types reuses one id. Any other type gets a fresh number
 * built from the current date and hour, a random part and the type.
 */
package app.notify5;

import android.util.SparseArray;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NotifyIdUtils {
    private static final List<Integer> stickyTypes = new ArrayList<>();
    private static final SparseArray<Integer> fixedIds = new SparseArray<>();

    static {
        stickyTypes.add(3);
        stickyTypes.add(7);
        stickyTypes.add(9);
        stickyTypes.add(10);
        stickyTypes.add(11);
        stickyTypes.add(13);
        stickyTypes.add(16);
        stickyTypes.add(21);
        stickyTypes.add(22);
        stickyTypes.add(23);
        stickyTypes.add(24);
        stickyTypes.add(25);
        stickyTypes.add(26);
        stickyTypes.add(27);
        stickyTypes.add(29);
        stickyTypes.add(30);


        fixedIds.put(1, 100001);
        fixedIds.put(2, 100003);

    }

    public static int getNotifyId(int noticeType) {
        Integer notifyId = fixedIds.get(noticeType);
        AppLog.logDebugObjects("NotifyLog.NotifyIdUtils", "getNotifyId sNoticeType2NotifyId",
                notifyId);
        if (notifyId != null) {
            return notifyId.intValue();
        }
        // The id is MMddHH, then two random digits, then the type padded to two digits. For
        // example, on 5 March at 14h with random 7 and type 3 the string is 0305140703, parsed as
        // 305140703. A type of 100 or more makes eleven digits, and Integer.parseInt throws
        // NumberFormatException. Two notices of one type in the same hour get the same id when the
        // random part repeats.
        String baseStr = DateUtils.formatDateWithPattern(System.currentTimeMillis(), "MMddHH");
        int intRan = new Random().nextInt(100);
        String ran = "";
        ran = intRan < 10 ? "0" + intRan : String.valueOf(intRan);
        String type = "";
        type = noticeType < 10 ? "0" + noticeType : String.valueOf(noticeType);
        String notifyIdStr = baseStr + ran + type;
        AppLog.logDebugObjects("NotifyLog.NotifyIdUtils", "getNotifyId generateNotifyId",
                notifyIdStr);
        return Integer.parseInt(notifyIdStr);
    }

    public static boolean isStickyType(int noticeType) {
        return stickyTypes.contains(noticeType);
    }
}
