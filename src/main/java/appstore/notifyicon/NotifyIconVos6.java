/*
 * Rom4 icon set for isVosVersionAbove6 devices, with getAppIconRes returned to -1.
 */
package appstore.notifyicon;

public class NotifyIconVos6 extends NotifyIconRom4 {

    @Override
    public int getAppIconRes() {
        return -1;
    }
}
