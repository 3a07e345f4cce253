package badge.support;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.torviria.core.utils.VStringUtils;
import com.torviria.widget.vbadgedrawable.AnchoredBadgeDrawable;

/**
 * 角标内容描述服务
 */
public class BadgeAccessibilityDelegate extends View.AccessibilityDelegate {
    private final AnchoredBadgeDrawable badgeDrawable;

    public BadgeAccessibilityDelegate(AnchoredBadgeDrawable drawable) {
        badgeDrawable = drawable;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // A null drawable leaves the node exactly as the superclass set it up.
        if (badgeDrawable == null) {
            return;
        }
        CharSequence badgeNumberString = badgeDrawable.getBadgeNumberText();
        String badgeStrVal = TextUtils.isEmpty(badgeNumberString) ? "" : badgeNumberString.toString();
        CharSequence badgeContent = badgeDrawable.getBadgeContent();
        CharSequence charSequence = info.getContentDescription();
        String contentStrVal = TextUtils.isEmpty(charSequence) ? "" : charSequence.toString();
        if (badgeDrawable.getAnchor() == null) {
            // When getAnchor() is null, a ",badgeStrVal" suffix appended earlier is stripped, so
            // "Mail,3" with badgeStrVal "3" becomes "Mail".
            info.setContentDescription(contentStrVal.replace("," + badgeStrVal, ""));
            return;
        }
        // A non-empty getBadgeContent() goes into the hint and the description stays unchanged.
        // Otherwise ",badgeStrVal" is appended unless VStringUtils.isEmpty() accepts it.
        if (!TextUtils.isEmpty(badgeContent)) {
            info.setHintText(badgeContent);
            info.setContentDescription(info.getContentDescription());
        } else {
            info.setContentDescription(contentStrVal + ((VStringUtils.isEmpty(badgeStrVal)) ? "" : ("," + badgeStrVal)));
        }
    }
}
