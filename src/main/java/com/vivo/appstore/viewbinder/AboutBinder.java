/*
 * Binds an AboutItem to one row of the About list and handles taps on that row. bindData sets the
 * title and, for types 1 and 2, shows or hides a red badge from a stored preference flag that
 * defaults to true. onClick branches on the bound item's type: it opens a web page, clears that
 * item's badge flag, or shows a confirmation dialog that resets privacy preferences. contentView
 * and aboutItem are shared between these methods, so initViews and bindData must run before
 * onClick.
 */
package com.vivo.appstore.viewbinder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.vbadgedrawable.BadgeUtils;
import com.torviria.widget.vbadgedrawable.VBadgeDrawable;
import com.vivo.appstore.R;
import com.vivo.appstore.model.data.AboutItem;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.WebActivityUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.CommonDialog;

import app.analytics4.DataAnalyticsReporter;
import app.common.PrivacyUtils;
import app.prefs.PrefsRegistry;

public class AboutBinder extends ItemViewBinder implements View.OnClickListener {
    /**
     * Assigned in initViews; bindData and updateRedPoint dereference it, so those calls need
     * initViews to have run first.
     */
    private VListContent contentView;
    private AboutItem aboutItem;
    /**
     * Built on the first type-4 click and reused on later clicks, so the positive-button listener
     * is attached only once.
     */
    CommonDialog termsDialog = null;

    public AboutBinder(ViewGroup parent, int vlId) {
        super(parent, vlId);
    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Data of any other type returns here, leaving the row and aboutItem from the previous
        // bind unchanged.
        if (!(data instanceof AboutItem)) {
            return;
        }
        aboutItem = (AboutItem) data;
        contentView.setTitle(aboutItem.getTitle());
        // Both flags default to true, so the badge shows until the matching page has been opened
        // once from onClick.
        if (aboutItem.hasRedPoint()) {
            if (aboutItem.getType() == 1) {
                updateRedPoint(PrefsRegistry.getDefaultPrefs().
                        getBoolean("KEY_NEED_TERM_USE_RED_POINT", true));
            } else if (aboutItem.getType() == 2) {
                updateRedPoint(PrefsRegistry.getDefaultPrefs().
                        getBoolean("KEY_SILENT_UPDATE_AGREEMENT_RED_POINT", true));
            }
        }
    }

    @Override
    protected void initViews(View view) {
        contentView = view.findViewById(R.id.content_item);
        contentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses the item from the last bindData; a tap before any AboutItem was bound would find
        // aboutItem null.
        switch (aboutItem.getType()) {
            case 0:
                WebActivityUtil.openPrivacyPolicy(v.getContext(), false, false);
                break;
            case 1:
                WebActivityUtil.openTermOfUse(v.getContext());
                // Only the stored flag is cleared here; the badge already on screen stays until
                // bindData runs again and calls updateRedPoint(false).
                PrefsRegistry.getDefaultPrefs().
                        putBoolean("KEY_NEED_TERM_USE_RED_POINT", false);
                break;
            case 2:
                WebActivityUtil.openAutoUpdateIntroduction(v.getContext());
                PrefsRegistry.getDefaultPrefs().
                        putBoolean("KEY_SILENT_UPDATE_AGREEMENT_RED_POINT", false);
                break;
            case 3:
                WebActivityUtil.openOpenSourcePage(v.getContext());
                break;
            case 4:
                // Ask for confirmation before deleting the user's data
                if (termsDialog == null) {
                    String appName = ResourceUtil.getStringById(R.string.app_alias_name);
                    String content = ResourceUtil.getFormattedString(R.string.delete_statement_content, appName);
                    // The message puts the app alias name into the formatted content string.
                    termsDialog = new CommonDialog(context).setTitleRes(R.string.about_statement_title)
                            .setMessage(content)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveResWithListener(R.string.deletion_statement_delete_user_data,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // On confirm it reports an analytics event, resets the
                                            // privacy preferences, then dismisses the dialog it
                                            // belongs to.
                                            DataAnalyticsReporter.reportUserExperienceFull(
                                                    "140|002|01|010",
                                                    false, true, null);
                                            PrivacyUtils.resetPrivacyPreferences();
                                            DialogUtil.dismissDialog(termsDialog);
                                        }
                                    }).apply();
                }
                // Shown on every type-4 click, whether or not the dialog was just built, and an
                // analytics event follows each show.
                DialogUtil.showCenterDialog(termsDialog);
                DataAnalyticsReporter.reportUserExperienceIntercept(
                        "140|001|02|010", false, null);
                break;
            default:
                break;
        }
    }

    /**
     * true creates a new badge and attaches it to the title view; false looks up a badge by
     * gravity and detaches it if one is found.
     */
    private void updateRedPoint(boolean visiable) {
        TextView titleView = contentView.getTitleView();
        if (visiable) {
            VBadgeDrawable badge = BadgeUtils.createBadge(context, 1);
            // The lookup in the else branch uses this same gravity, which is how it finds the
            // badge attached here.
            badge.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            badge.setBadgeVisible(true);
            badge.setVerticalOffset(0.0F);
            // The horizontal offset is the negated rd_right_margin dimension, in pixels.
            badge.setHorizontalOffset(-ResourceUtil.getDimenPixelOffset(R.dimen.rd_right_margin));
            BadgeUtils.attachBadge(badge, titleView);
        } else {
            // Returns null when no badge was attached, for example when the flag was already false
            // at an earlier bind.
            VBadgeDrawable badge = BadgeUtils.findBadge(Gravity.END | Gravity.CENTER_VERTICAL, titleView);
            if (null != badge) {
                BadgeUtils.detachBadge(badge, titleView);
            }
        }
    }

}
