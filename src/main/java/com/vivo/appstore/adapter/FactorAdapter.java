/*
 * Shows deciding-factor cards for an app, each drawn as text with an inline icon, an icon alone,
 * or text alone, according to the item's type. When a non-cached list is set, it registers itself
 * with ExposureManager under a tag built from the list's hash, binds each row for exposure, and
 * batches exposed rows into one analytics event. A click either reports a selection to
 * FactorSelectListener or, by decision type, opens a rank list, a bottom sheet, a full activity or
 * a notice dialog. The selectable and jump flags decide which of these happen and whether a click
 * event is reported.
 */
package com.vivo.appstore.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import applist.AppListRouter;

import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.sheet.VBottomSheetDialog;
import com.vivo.appstore.R;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.JumpTopAppListData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DetailFactors;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.TopAppListHolder;
import com.vivo.expose.view.ExposableLinearLayout;

import app.halfscreen.HalfScreenManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.ReportManager2;

import adapter.OnItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics3.ExposureManager;

import app.analytics4.AppTypeHelper;
import app.analytics4.DataAnalyticsReporter;
import app.analytics3.AnalyticsReporter;
import app.config.AppContext;
import app.report3.ExposureDataProvider;
import app.report3.ExposureListener;
import exposure.ExposureItem;
import com.vivo.appstore.activity.TopAppListActivity;

public class FactorAdapter extends BaseAdapter<DetailFactors, FactorAdapter.FactorViewHolder> implements ExposureDataProvider, ExposureListener, OnItemClickListener {
    /**
     * Null until onItemsChanged registers a non-cached list; exposure binding is skipped while it
     * is empty.
     */
    private String exposeTag;
    /**
     * Compact mode picks the folded layout and leaves item widths alone.
     */
    private boolean compact;
    private ReportManager2 factorConfig;
    private FactorSelectListener selectListener;
    /**
     * In selectable mode a click first goes to selectListener, and navigation follows only when
     * jumpEnabled is also set.
     */
    private boolean selectable;
    private boolean jumpEnabled = false;
    /**
     * Sent as the update value with click events and, when non-empty, with exposure events.
     */
    private String update;
    private int sourceType;
    private String sourceId;

    public FactorAdapter(boolean select) {
        selectable = select;
        compact = false;
    }

    public FactorAdapter(boolean select, boolean compactMode) {
        selectable = select;
        compact = compactMode;
    }

    /**
     * Positions are reported 1-based; the description goes under the package key and the name
     * under deciding.
     */
    private void reportClick(int pos) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue("position", String.valueOf(pos + 1));
        map.putKeyValue("package", getItem(pos).mFactorsDesc);
        map.putKeyValue("deciding", getItem(pos).mFactorsName);
        map.putKeyValue("update", update);
        DataAnalyticsReporter.reportEventJump("014|012|01|010", true, map);
    }

    private void adjustWidth(View itemView) {
        if (compact) return;
        int targetWidth;
        List<DetailFactors> appInfos = getItems();
        int curWidth = itemView.getWidth();
        // With exactly three items each card takes a third of the screen, or in a selectable
        // foldable split view a third of 53 percent of it: a 2000 px screen gives 2000 * 0.53 / 3
        // = 353 px. Other counts wrap content (-2) unless a non-selectable split view uses the
        // fixed floor width.
        if (appInfos.size() == 3) {
            if (DeviceUtils2.isFoldableSplit(itemView.getContext()) && selectable) {
                targetWidth = (int) (DeviceUtils2.getScreenWidth(itemView.getContext()) * 0.53f / 3.0f);
            } else targetWidth = DeviceUtils2.getScreenWidth(itemView.getContext()) / 3;
        } else {
            if (DeviceUtils2.isFoldableSplit(itemView.getContext()) && !selectable)
                targetWidth = ResourceUtil.getDimenPixelOffsetWithContext(itemView.getContext(), R.dimen.floor_auto_width);
            else targetWidth = -2;
        }
        // getWidth is the laid-out pixel width, so for wrap content it never equals -2 and the
        // params are set again on each bind.
        if (curWidth != targetWidth) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = targetWidth;
            itemView.setLayoutParams(lp);
        }
    }

    @Override
    public Map<String, Object> getExposureData(View view, int position) {
        DetailFactors item = getItem(position);
        // Cached items and positions out of range give no data.
        if (item == null || item.mIsCache) return null;
        HashMap<String, Object> data = new HashMap<>();
        data.put("deciding", item.mFactorsName);
        data.put("position", String.valueOf(position + 1));
        return data;
    }

    @Override
    public void onExposureReport(String itemTag, List<ExposureItem> results) {
        // Only reports for this adapter's own tag are handled.
        if (CommonUtils.isEmptyList(results) || exposeTag.equals(itemTag) == false) return;
        try {
            HashMap<String, String> map = new HashMap<>();
            JSONArray arr = new JSONArray();
            // Each exposed row adds one name and position object, and the whole array goes out as
            // a single event.
            for (ExposureItem result : results) {
                JSONObject obj = new JSONObject();
                obj.put("deciding", result.exposureData.get("deciding"));
                obj.put("position", result.exposureData.get("position"));
                arr.put(obj);
            }
            map.put("deciding_factor_list", arr.toString());
            if (!TextUtils.isEmpty(update)) map.put("update", update);
            AnalyticsReporter.getInstance().reportMapEvent("014|012|02|010", map, false, false);
        } catch (JSONException e) {
            AppLog.logError("FactorAdapter", e.getMessage());
        }
    }

    @Override
    protected void onItemsChanged() {
        // Cached data is not registered. Because List.hashCode depends on the elements, a list
        // with different content gets a different tag. When reached from addItems the list is
        // still empty, so nothing registers there.
        if (!CommonUtils.isEmptyList(getItems()) && getItems().get(0).mIsCache == false) {
            exposeTag = "014|012|02|010_" + getItems().hashCode();
            ExposureManager.getInstance().registerListener(exposeTag, this);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rapid repeat clicks are dropped before any listener or navigation runs.
        if (ScreenUtils.isFastClick()) return;
        if (selectable) {
            if (selectListener != null) {
                selectListener.onFactorSelected(String.valueOf(getItem(position).mFactorsName), position);
            }
            // Selection without jumping ends here, so no click event is reported for it.
            if (!jumpEnabled) return;
        }

        final DetailFactors itemData = getItem(position);
        if (itemData == null) {
            AppLog.logError("FactorAdapter", "getItem is null, position: " + position);
            return;
        }

        // Type 5 opens a rank list when there is no sub text; with sub text it opens a bottom
        // sheet when selectable, jump-enabled and under the half-screen limit, and the full
        // TopAppListActivity otherwise.
        if (itemData.mDecisionType == 5) {
            if (TextUtils.isEmpty(itemData.mSubText)) {
                AppListRouter.startRankAppList(view.getContext(), getItem(position).mClassifiedId, getItem(position).mClassifiedName, getItem(position).mFactorsDesc, selectable, jumpEnabled);
            } else {
                HalfScreenManager hsm = HalfScreenManager.INSTANCE;
                if (selectable && jumpEnabled && hsm.isUnderLimit()) {
                    JumpTopAppListData topData = new JumpTopAppListData(true, sourceId, itemData.mSubText, itemData.mClassifiedId, itemData.mFactorsDesc, sourceType);
                    final TopAppListHolder holder = new TopAppListHolder(view.getContext(), topData, true);
                    View root = holder.getRootView();
                    // Without a root view nothing is shown and the click is not reported.
                    if (root == null) return;
                    final VBottomSheetDialog sheet = new VBottomSheetDialog(view.getContext());
                    sheet.setTitleView(hsm.createTitleView(view.getContext(), holder.getTitle(), v -> sheet.dismiss()));
                    sheet.setContentView(root);
                    sheet.setCornerRadius(hsm.getSheetRadius());
                    // The show and dismiss listeners pair resumeCategoryView with onDestroyView,
                    // and add the sheet to, then remove it from, HalfScreenManager's pending
                    // sheets.
                    sheet.setOnShowListener(d -> {
                        holder.resumeCategoryView();
                        HalfScreenManager.INSTANCE.addPendingSheet(sheet);
                    });
                    sheet.setOnDismissListener(d -> {
                        holder.onDestroyView();
                        HalfScreenManager.INSTANCE.removePendingSheet(sheet);
                    });
                    sheet.applyAppearance();
                    ViewGroup parent = root.findViewById(R.id.category_container);
                    parent.getLayoutParams().height = hsm.getSheetRadius();
                    sheet.show();
                    // Counted after show, so the limit check on the next click includes this
                    // sheet.
                    hsm.incrementCount();
                } else {
                    JumpTopAppListData topData = new JumpTopAppListData(true, sourceId, itemData.mSubText, itemData.mClassifiedId, itemData.mFactorsDesc, sourceType);
                    TopAppListActivity.Companion.start(view.getContext(), topData);
                }
            }
        } else if (getItem(position).mDecisionType == 1) {
            // Type 1 shows a no-category dialog, except in selectable jump mode, where the click
            // is ignored without a report.
            if (selectable && jumpEnabled) return;
            CommonDialogBuilder dlg = new CommonDialogBuilder(view.getContext()).setMessageById(R.string.no_category)
                    .setPositiveButton(R.string.cancel_text).createDialog();
            dlg.setCanceledOnTouchOutside(true);
            DialogUtil.showCenterDialog(dlg);
        }

        // Selectable without jump has already returned, so this reduces to reporting every click
        // in non-selectable mode.
        if (!selectable || !jumpEnabled) reportClick(position);
    }

    @Override
    public void onBindViewHolder(@NonNull FactorViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DetailFactors item = getItem(position);
        ViewGroup.LayoutParams lp = holder.imageContainer.getLayoutParams();
        // Image area height follows the ROM style and language support.
        if (VRomStyleUtils.isRom16Style(holder.itemView.getContext()) && LanguageUtils.isLanguageSupported())
            lp.height = ResourceUtil.getDimenPixelOffsetWithContext(holder.itemView.getContext(), R.dimen.category_image_scale_height);
        else lp.height = ResourceUtil.getDimenPixelOffsetWithContext(holder.itemView.getContext(), R.dimen.category_image_view_height);
        holder.imageContainer.setLayoutParams(lp);

        // Types other than 1 to 3 leave the title, icon and their visibility as a recycled holder
        // last had them.
        if (1 == item.mType) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            // An empty head text is replaced with "0" and written back into the item.
            if (TextUtils.isEmpty(item.mHeadText)) item.mHeadText = String.valueOf(0);
            // The two trailing spaces give the last one to the icon span: "4.5" becomes "4.5  "
            // and the span covers index 4 to 5. Centre alignment is used on Android 10 or later,
            // baseline before it.
            String text = item.mHeadText + "  ";
            SpannableString span = new SpannableString(text);
            span.setSpan(new ImageSpan(AppContext.getInstance().getContext(), item.mResourceId, CommonUtils.isAndroid10OrLater() ? ImageSpan.ALIGN_CENTER : ImageSpan.ALIGN_BASELINE), text.length() - 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.titleView.setText(span);
            holder.subtitleView.setText(item.mBottomText);
        } else if (2 == item.mType) {
            holder.titleView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(item.mResourceId);
            holder.subtitleView.setText(item.mBottomText);
        } else if (3 == item.mType) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setText(item.mHeadText);
            holder.subtitleView.setText(item.mBottomText);
        }

        // mFlag adds a trailing arrow; the else branch clears it because holders are reused.
        if (item.mFlag) {
            Drawable arrow = ResourceUtil.getDrawableById(R.drawable.category_arrow);
            arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
            holder.subtitleView.setCompoundDrawablesRelative(null, null, arrow, null);
            holder.subtitleView.setCompoundDrawablePadding(ResourceUtil.getDimenPixelOffset(R.dimen.display_category_edge));
        } else {
            holder.subtitleView.setCompoundDrawablesRelative(null, null, null, null);
        }

        adjustWidth(holder.itemView);
        // Only decision types 5 and 1 have a click action, so only they get the press animation;
        // others drop any touch listener left on a reused view.
        if (item.mDecisionType == 5 || item.mDecisionType == 1)
            VViewUtils.enableDefaultTouchAnimation(holder.itemView);
        else holder.itemView.setOnTouchListener(null);

        // Exposure is bound only after onItemsChanged has built a tag.
        if (!TextUtils.isEmpty(exposeTag)) {
            ExposureManager.Builder builder = new ExposureManager.Builder().setKey(exposeTag).setPosition(position).setModel(this);
            ExposureManager.getInstance().bindExposure(holder.itemView, item, builder.build());
        }
        // 1-based position for the view's own exposure data.
        item.getExposeAppData().addParam("position", String.valueOf(position + 1));
        holder.exposeLayout.setExposeData(factorConfig, item);
    }

    @NonNull
    @Override
    public FactorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(compact ? R.layout.item_display_category_fold : R.layout.item_display_category, parent, false);
        return new FactorViewHolder(view);
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    public void setSourceId(int id) {
        // Stores the type name for the id, not the id itself.
        sourceId = AppTypeHelper.getTypeName(id);
    }

    public void setJumpEnabled(boolean enabled) {
        jumpEnabled = enabled;
    }

    public void setSelectListener(FactorSelectListener listener) {
        selectListener = listener;
    }

    public void setUpdate(String val) {
        update = val;
    }

    public void setFactorConfig(ReportManager2 config) {
        factorConfig = config;
    }

    public interface FactorSelectListener {
        void onFactorSelected(String name, int index);
    }

    /**
     * Caches the card's views, looked up once per inflation.
     */
    static class FactorViewHolder extends RecyclerView.ViewHolder {
        ExposableLinearLayout exposeLayout;
        FrameLayout imageContainer;
        TextView titleView;
        ImageView iconView;
        TextView subtitleView;

        public FactorViewHolder(@NonNull View view) {
            super(view);
            exposeLayout = view.findViewById(R.id.item_root);
            imageContainer = view.findViewById(R.id.rl_icon);
            titleView = view.findViewById(R.id.tv_title);
            iconView = view.findViewById(R.id.iv_logo);
            subtitleView = view.findViewById(R.id.tv_bottom_text);
        }
    }
}
