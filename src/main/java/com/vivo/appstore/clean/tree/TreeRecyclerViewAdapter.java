/*
 * Displays a flattened, expandable tree of cleanup nodes in a RecyclerView, with a check box on
 * most rows that feeds size totals back to a listener. The full node list is kept in nodes, and
 * the rows shown in visibleNodes come from NodeTree.filterSelected over that list. A node's
 * selected flag doubles as its expanded state, so toggleNodeAt flips it and rebuilds visibleNodes.
 * Each node's type picks both the view type and one of nine holder classes, and onBindViewHolder
 * dispatches on the holder class to a matching bind method. Checking a row goes through
 * NodeTree.updateState, then updateTotalSize and a full notifyDataSetChanged, while careful-clean
 * rows may instead hand the node to the listener under a daily limit kept in prefs.
 */
package com.vivo.appstore.clean.tree;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.ToolbarIconHelper;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.tree.NodeTree;
import format.SizeFormatter;
import space.clean.SpaceCleanupDialogManage;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so holders are created and bound as the base ViewHolder
 * type and cast by instanceof in onBindViewHolder.
 */
public class TreeRecyclerViewAdapter extends RecyclerView.Adapter {
    private static final String TAG = "Clean.TreeRecyclerViewAdapter";

    protected Context context;
    /**
     * Optional; both uses check it for null, so with no listener totals are still computed but not
     * reported, and careful-clean requests are dropped.
     */
    private TreeActionListener listener;
    /**
     * Complete tree in list order, read by updateTotalSize and passed to NodeTree.filterSelected;
     * the adapter itself never adds or removes entries.
     */
    protected List<Node> nodes;
    /**
     * Rows currently shown; every bind method, getItemCount and getItemViewType index into this
     * list, and it is replaced rather than edited on each toggle.
     */
    protected List<Node> visibleNodes;
    /**
     * Last sum of checked sizes from updateTotalSize, reset to zero at the start of each
     * recompute.
     */
    private long totalSize;
    /**
     * Shown by setNodeStatusIcon on rows with children whose selected flag is false; expandedIcon
     * is shown when it is true.
     */
    private Drawable collapsedIcon;
    private Drawable expandedIcon;

    protected LayoutInflater inflater;
    /**
     * Adapter-wide flag, so the extra top margin in bindLevelOneTypeTwo is added at most once per
     * adapter instance.
     */
    private boolean topMarginApplied = false;

    public TreeRecyclerViewAdapter(Context context, List<Node> nodes) {
        this.context = context;
        this.nodes = nodes;
        // The initial rows come from the same filter used after every toggle, so construction and
        // later toggles build visibleNodes the same way.
        this.visibleNodes = NodeTree.filterSelected(nodes);
        this.inflater = LayoutInflater.from(this.context);
        collapsedIcon = ToolbarIconHelper.INSTANCE.getRefreshIcon(this.context);
        expandedIcon = ToolbarIconHelper.INSTANCE.getSettingsIcon(this.context);
    }

    /**
     * Row click only expands or collapses. The position is captured at bind time; each toggle and
     * each check call notifyDataSetChanged, which rebinds rows with fresh positions. A view holds
     * a single click listener, so a later bindCheckBox call on the same item view replaces this
     * one.
     */
    private void bindItemClick(View itemView, int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNodeAt(position);
            }
        });
    }


    /**
     * Updates the arrow at once from the node's new selected flag, ahead of the rebind that
     * notifyDataSetChanged schedules.
     */
    private void bindFolderClick(NodeViewHolder holder, int position, Node node) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNodeAt(position);
                setNodeStatusIcon(holder.iconView, node);
            }
        });
    }

    /**
     * Same as bindFolderClick, but for the level-two holder's status icon.
     */
    private void bindLevelTwoClick(LevelTwoViewHolder holder, int position, Node node) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNodeAt(position);
                setNodeStatusIcon(holder.statusIconView, node);
            }
        });
    }

    /**
     * Primary nodes show their name and others their category; bindVersionItem and
     * bindIconCheckItem copy name into category first, so those rows show the name either way.
     */
    private void setTitleText(TextView titleView, Node node) {
        if (node.isPrimary()) {
            titleView.setText(node.getName());
        } else {
            titleView.setText(node.getCategory());
        }
    }

    private void setSubtitleText(TextView sizeView, Node node) {
        setSizeText(sizeView, node, false);
    }

    /**
     * With highlight, the formatted size is inserted into a string resource, then passed to
     * SizeFormatter.highlightText with that substring and two fixed int values, giving a styled
     * CharSequence; without it, the plain formatted size is shown.
     */
    private void setSizeText(TextView sizeView, Node node, boolean highlight) {
        if (highlight) {
            String formatted = SizeFormatter.formatBinary(context, node.getSizeBytes());
            String replaced = SizeFormatter.replaceFromResource(context, 2131689743, formatted);
            CharSequence clickable = SizeFormatter.highlightText(replaced, -6645094, formatted, -16152336);
            sizeView.setText(clickable);
        } else {
            sizeView.setText(SizeFormatter.formatBinary(context, node.getSizeBytes()));
        }
    }

    /**
     * Sums over the full nodes list, not just visible rows, so children of collapsed rows count
     * too. Only non-root group 0 nodes, which bindCheckBox shows as checked, contribute. Example:
     * a root, a group 0 type 2 node of 30, a group 0 type 4 node of 200, a group 1 type 5 node of
     * 50 and a group 0 type 3 node of 100 give total 230 and new 200.
     */
    private void updateTotalSize() {
        totalSize = 0;
        long totalSize_new = 0;
        for (Node node : nodes) {
            // A negative running total is clamped to zero before the next node is looked at.
            if (totalSize < 0) {
                totalSize = 0;
            }
            if (node.group != 0 || (node.isRoot())) {
                continue;
            }
            // Type 3 nodes are left out of the main total only.
            if (3 != node.type) {
                     totalSize += node.sizeBytes;
            }

            // Types 4 to 7 are also summed into the separate total reported as size_new.
            if (4 == node.type
                    || 5 == node.type
                    || 6 == node.type
                    || 7 == node.type) {
                totalSize_new += node.sizeBytes;
            }
        }
        if (listener != null) {
            listener.onTotalChanged(totalSize, totalSize_new);
        }
    }

    /**
     * The icon is hidden for nodes without one and for pid 3, 4 or 5, whatever drawable they
     * carry.
     */
    private boolean isIconHidden(Node node) {
        return node.getIcon() == null || node.pid == 3 || node.pid == 5 || node.pid == 4;
    }

    /**
     * Holder for view type 0: an expandable row with title, expand arrow, size and check box.
     */
    static class NodeViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView sizeView;
        VCheckBox checkBox;

        public NodeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title); // 可能是分类或名称
            iconView = itemView.findViewById(2131296432);
            sizeView = itemView.findViewById(2131297771);
            checkBox = itemView.findViewById(2131296580);
        }
    }

    /**
     * Row click toggles expansion; no item view goes to setCheckBox, so only the box itself
     * carries the check listener.
     */
    private void bindNodeItem(NodeViewHolder holder, int position) {
        Node node = visibleNodes.get(position);
        bindFolderClick(holder, position, node);

        setTitleText(holder.titleView, node);
        setNodeStatusIcon(holder.iconView, node);
        setSubtitleText(holder.sizeView, node);
        setCheckBox(holder.checkBox, node, null);
    }

    /**
     * Holder for view type 1: a title-only header with no click handling.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title); // 可能是分类或名称
        }
    }

    private void bindLevelOneTypeTwo(SectionViewHolder holder, int position) {
        AppLog.logDebugWithTag(TAG, "setContentLevelOneTypeTwo");
        Node node = visibleNodes.get(position);
        // Position 0 is skipped, so a header at the very top keeps the margin from its layout.
        if (position > 0 && !topMarginApplied) {
            topMarginApplied = true;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.titleView.getLayoutParams();
            // The dimension is added to whatever top margin the layout params already hold.
            layoutParams.topMargin = (int) (layoutParams.topMargin + context.getResources().getDimension(2131165476));
            holder.titleView.setLayoutParams(layoutParams);
        }
        setTitleText(holder.titleView, node);
    }

    /**
     * Holder for view type 2, with icons on both sides of the title.
     */
    static class TypeThreeViewHolder extends RecyclerView.ViewHolder {
        ImageView leftIconView;
        TextView titleView;
        ImageView rightIconView;
        TextView sizeView;
        VCheckBox checkBox;

        public TypeThreeViewHolder(@NonNull View itemView) {
            super(itemView);
            leftIconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            rightIconView = itemView.findViewById(2131296432);
            sizeView = itemView.findViewById(2131297771);
            checkBox = itemView.findViewById(2131296580);
        }
    }

    /**
     * One of the two bind methods that pass isCareful true, so a check may be routed to the
     * careful-clean dialog. No item view is passed, so a row tap still toggles expansion.
     */
    private void bindLevelOneTypeThree(TypeThreeViewHolder holder, int position) {
        AppLog.logDebugWithTag(TAG, "setContentLevelOneTypeThree");
        Node node = visibleNodes.get(position);
        bindItemClick(holder.itemView, position);
        setLevelIcon(holder.leftIconView, node);
        setTitleText(holder.titleView, node);
        setNodeStatusIcon(holder.rightIconView, node);
        setSizeText(holder.sizeView, node, true);
        bindCheckBox(holder.checkBox, node, true, null);
    }

    /**
     * Holder for view type 3.
     */
    static class LevelTwoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView statusIconView;
        TextView sizeView;
        VCheckBox checkBox;
        ImageView iconView;

        public LevelTwoViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            statusIconView = itemView.findViewById(2131296432);
            sizeView = itemView.findViewById(2131297771);
            checkBox = itemView.findViewById(2131296580);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    private void bindLevelTwoItem(LevelTwoViewHolder holder, int position) {
        Node node = visibleNodes.get(position);
        bindLevelTwoClick(holder, position, node);

        setTitleText(holder.titleView, node);
        setNodeStatusIcon(holder.statusIconView, node);
        setLevelIcon(holder.iconView, node);
        // The size is shown through a format string resource rather than as the bare formatted
        // value.
        holder.sizeView.setText(context.getString(2131690529, SizeFormatter.formatBinary(context, node.getSizeBytes())));
        setCheckBox(holder.checkBox, node, null);
    }

    /**
     * Holder for view type 4.
     */
    static class TextCheckViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView sizeView;
        VCheckBox checkBox;

        public TextCheckViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            sizeView = itemView.findViewById(2131297771);
            checkBox = itemView.findViewById(2131296580);
        }
    }

    private void bindTextCheckItem(TextCheckViewHolder holder, int position) {
        Node node = visibleNodes.get(position);
        // This listener is replaced by the check listener that setCheckBox puts on the same item
        // view, so tapping the row checks it rather than toggling.
        bindItemClick(holder.itemView, position);
        setTitleText(holder.titleView, node);
        setSubtitleText(holder.sizeView, node);
        setCheckBox(holder.checkBox, node, holder.itemView);
    }

    /**
     * Holder for view type 5.
     */
    static class SizeCheckViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView sizeView;
        VCheckBox checkBox;

        public SizeCheckViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            sizeView = itemView.findViewById(2131297771);
            checkBox = itemView.findViewById(2131296580);
        }
    }

    /**
     * Passes both the item view and isCareful true, so taps on the row and on the box both go
     * through the careful-clean gate.
     */
    private void bindSizeCheckItem(SizeCheckViewHolder holder, int position) {
        Node node = visibleNodes.get(position);
        bindItemClick(holder.itemView, position);
        setTitleText(holder.titleView, node);
        setSubtitleText(holder.sizeView, node);
        bindCheckBox(holder.checkBox, node, true, holder.itemView);
    }

    /**
     * Holder for view type 6, with an extra version line.
     */
    static class VersionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView sizeView;
        VCheckBox checkBox;
        TextView versionView;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            sizeView = itemView.findViewById(2131297771);
            checkBox = itemView.findViewById(2131296580);
            versionView = itemView.findViewById(2131296956);
        }
    }

    private void bindVersionItem(VersionViewHolder holder, int position) {
        Node node = visibleNodes.get(position);
        // Overwrites the model's category with its name, so setTitleText shows the name even for
        // non-primary nodes.
        node.category = node.name;
        bindItemClick(holder.itemView, position);
        setTitleText(holder.titleView, node);
        setSubtitleText(holder.sizeView, node);
        setCheckBox(holder.checkBox, node, holder.itemView);
        // extraFlag 4 and 1 build a line from V, extra and a string resource; 3 shows a string
        // resource alone; any other value leaves versionView unchanged.
        if (node.extraFlag == 4) {
            String apkStr = context.getString(2131689963);
            holder.versionView.setText("V" + node.extra + " " + apkStr);
        } else if (node.extraFlag == 1) {
            String uninstallStr = context.getString(2131689987);
            holder.versionView.setText("V" + node.extra + " " + uninstallStr);
        } else if (node.extraFlag == 3) {
            String noReinstallStr = context.getString(2131689964);
            holder.versionView.setText(noReinstallStr);
        }
    }

    /**
     * Holder for view type 8.
     */
    static class IconCheckViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView sizeView;
        VCheckBox checkBox;

        public IconCheckViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView =  itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            sizeView = itemView.findViewById(2131297771);
            checkBox = itemView.findViewById(2131296580);
        }
    }

    /**
     * There is no bindItemClick here; the row gets its click listener only through setCheckBox.
     * The size view shows text that SpaceCleanupDialogManage builds from the size and the
     * last-used time.
     */
    private void bindIconCheckItem(IconCheckViewHolder holder, int position) {
        Node node = visibleNodes.get(position);
        node.category = node.name;
        setLevelIcon(holder.iconView, node);
        setTitleText(holder.titleView, node);
        setCheckBox(holder.checkBox, node, holder.itemView);
        holder.sizeView.setText(SpaceCleanupDialogManage.getInstance().getLastUsedTimeText(context,
                node.getSizeBytes(), node.getLastUsedTime()));
    }

    /**
     * Holder for view type 7.
     */
    static class CheckViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView sizeView;
        VCheckBox checkBox;

        public CheckViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            sizeView = itemView.findViewById(2131297771);
            checkBox = itemView.findViewById(2131296580);
        }
    }

    private void bindCheckItem(CheckViewHolder holder, int position) {
        Node node = visibleNodes.get(position);
        bindItemClick(holder.itemView, position);
        setTitleText(holder.titleView, node);
        setSubtitleText(holder.sizeView, node);
        setCheckBox(holder.checkBox, node, holder.itemView);
    }

    /**
     * Decides whether a careful-clean check goes to the listener instead of being applied. If the
     * stored show time is not on the same day, it zeroes the daily count and the stored click time
     * and allows it. On the same day, a click stored today blocks it; otherwise it is allowed
     * while the count is below 2. It never writes the show time or raises the count.
     */
    private boolean shouldShowCarefulCleanDialog() {
        int maxDialogShowCount = 2;
        AppPrefs appPrefs = PrefsRegistry.getPrefs("com.vivo.appstore_clean_data");
        boolean isNextDay = CommonUtils.isSameDayAsStored(appPrefs, "KEY_LAST_SHOW_CAREFUL_CLEAN_DIALOG_TIME");
        if (!isNextDay) {
            appPrefs.putInt3("KEY_SHOW_CAREFUL_CLEAN_DIALOG_COUNT_CURRENT_DAY", 0);
            appPrefs.putLong2("KEY_LAST_CLICK_CAREFUL_CLEAN_DIALOG_TIME", 0L);
            return true;
        }

        boolean isClickDialog = CommonUtils.isSameDayAsStored(appPrefs, "KEY_LAST_CLICK_CAREFUL_CLEAN_DIALOG_TIME");
        if (isClickDialog) {
            return false;
        }
        return appPrefs.getInt("KEY_SHOW_CAREFUL_CLEAN_DIALOG_COUNT_CURRENT_DAY", 0) < maxDialogShowCount;
    }

    // 设置展开图标
    private void setNodeStatusIcon(ImageView iconView, Node node) {
        // Only nodes with children get an icon: collapsed or expanded, by isSelected. Leaves are
        // made invisible, and the view is made visible first so a recycled view is shown again.
        iconView.setVisibility(View.VISIBLE);
        if (node.getChildren().size() > 0 && !node.isSelected()) {
            iconView.setImageDrawable(collapsedIcon);
        } else if (node.getChildren().size() > 0 && node.isSelected()) {
            iconView.setImageDrawable(expandedIcon);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    // 设置 CheckBox
    private void setCheckBox(VCheckBox checkBox, Node node, View itemView) {
        this.bindCheckBox(checkBox, node, false, itemView);
    }

    /**
     * Group 0 shows checked; groups 1 and 2 show unchecked with box types 0 and 1. The same
     * listener goes on the box and, when given, on the item view, replacing any row listener bound
     * earlier.
     */
    private void bindCheckBox(VCheckBox checkBox, Node node, boolean isCareful, View itemView) {
        if (node.group == 0) {
            checkBox.setChecked(true);
        } else if (node.group == 1) {
            checkBox.setCheckBoxType(0);
            checkBox.setChecked(false);
        } else if (node.group == 2) {
            checkBox.setCheckBoxType(1);
            checkBox.setChecked(false);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.logDebugWithTag(TAG, "showCheck node : " + node.group + ", node : " + node);

                // When the dialog is allowed, the node goes to the listener and is left unchanged
                // here; with no listener the tap has no effect.
                if (isCareful && shouldShowCarefulCleanDialog()) {
                    if (TreeRecyclerViewAdapter.this.listener != null) {
                        TreeRecyclerViewAdapter.this.listener.onCarefulCleanRequested(node);
                    }
                } else {
                    checkCarefulNode(node);
                }
            }
        };
        if (itemView != null) {
            itemView.setOnClickListener(listener);
        }
        checkBox.setOnClickListener(listener);
    }

    /**
     * Made visible before the check so a recycled view is shown again. For hidden-icon nodes the
     * drawable is cleared.
     */
    private void setLevelIcon(ImageView icon, Node node) {
        icon.setVisibility(View.VISIBLE);
        if (isIconHidden(node)) {
            icon.setImageDrawable(null);
            return;
        }
        icon.setImageDrawable(node.getIcon());
    }

    /**
     * Callbacks from the adapter to the screen that hosts it.
     */
    public interface TreeActionListener {
        /**
         * 刷新总大小
         * @param size 总大小
         * @param size_new 类型 4 至 7 的节点大小
         */
        void onTotalChanged(long size, long size_new);
        /**
         * Receives a node whose check was held back for the careful-clean dialog; the adapter has
         * not changed it, and the public checkCarefulNode applies the check.
         */
        void onCarefulCleanRequested(Node node);
    }

    public void setTreeActionListener(TreeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Applies a check from a row tap or from the host: passes the node's current group to
     * NodeTree.updateState, then recomputes totals over the whole tree and redraws every row.
     */
    public void checkCarefulNode(Node node) {
        AppLog.logDebugWithTag(TAG, "checkCareful node : " + node.group + ", node : " + node);
        NodeTree.updateState(node, node.group);
        updateTotalSize();
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are ignored, and so are leaves and null entries. The flipped
     * selected flag acts as the expanded state, and visibleNodes is rebuilt through
     * NodeTree.filterSelected to match it.
     */
    public void toggleNodeAt(int position) {
        if (position < visibleNodes.size()) {
            Node node = visibleNodes.get(position);
            if (node == null || node.isLeaf()) {
                return;
            }
            node.setSelected(!node.isSelected());
            visibleNodes = NodeTree.filterSelected(nodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The node type doubles as the view type; values other than 0 to 8 make onCreateViewHolder
        // return null.
        return visibleNodes.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each type inflates its own layout; 8 is tested before 7, but they map to
        // IconCheckViewHolder and CheckViewHolder respectively.
        if (viewType == 0) {
            View itemView = inflater.inflate(2131492944, parent, false);
            return new NodeViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = inflater.inflate(2131492945, parent, false);
            return new SectionViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = inflater.inflate(2131492946, parent, false);
            return new TypeThreeViewHolder(itemView);
        } else if (viewType == 3) {
            View itemView = inflater.inflate(2131492947, parent, false);
            return new LevelTwoViewHolder(itemView);
        } else if (viewType == 4) {
            View itemView = inflater.inflate(2131492948, parent, false);
            return new TextCheckViewHolder(itemView);
        } else if (viewType == 5) {
            View itemView = inflater.inflate(2131492949, parent, false);
            return new SizeCheckViewHolder(itemView);
        } else if (viewType == 6) {
            View itemView = inflater.inflate(2131492950, parent, false);
            return new VersionViewHolder(itemView);
        } else if (viewType == 8) {
            View itemView = inflater.inflate(2131492951, parent, false);
            return new IconCheckViewHolder(itemView);
        } else if (viewType == 7) {
            View itemView = inflater.inflate(2131492952, parent, false);
            return new CheckViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, which matches the view type chosen in onCreateViewHolder
        // one to one.
        if (holder instanceof NodeViewHolder) {
            bindNodeItem((NodeViewHolder) holder, position);
        } else if (holder instanceof SectionViewHolder) {
            bindLevelOneTypeTwo((SectionViewHolder) holder, position);
        } else if (holder instanceof TypeThreeViewHolder) {
            bindLevelOneTypeThree((TypeThreeViewHolder) holder, position);
        } else if (holder instanceof LevelTwoViewHolder) {
            bindLevelTwoItem((LevelTwoViewHolder) holder, position);
        } else if (holder instanceof TextCheckViewHolder) {
            bindTextCheckItem((TextCheckViewHolder) holder, position);
        } else if (holder instanceof SizeCheckViewHolder) {
            bindSizeCheckItem((SizeCheckViewHolder) holder, position);
        } else if (holder instanceof VersionViewHolder) {
            bindVersionItem((VersionViewHolder) holder, position);
        } else if (holder instanceof IconCheckViewHolder) {
            bindIconCheckItem((IconCheckViewHolder) holder, position);
        } else if (holder instanceof CheckViewHolder) {
            bindCheckItem((CheckViewHolder) holder, position);
        }
    }
}
