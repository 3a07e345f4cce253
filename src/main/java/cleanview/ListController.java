package cleanview;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.appstore.R;
import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.clean.tree.TreeRecyclerViewAdapter;
import com.vivo.appstore.clean.ui.CleanSpaceActivity;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.view.CommonDialogBuilder;
import com.vivo.appstore.view.SafeLinearLayoutManager;

import java.util.List;

import app.analytics4.DataAnalyticsReporter;

/**
 * Junk tree of the Java space-clean screen. Check changes hand the checked total to the screen's
 * clean button; a careful node is checked only after a confirmation. After a clean the list gives
 * way to the entry into the system space manager.
 */
public class ListController implements TreeRecyclerViewAdapter.TreeActionListener {
    private final CleanSpaceActivity activity;
    private final RecyclerView listView;
    private final TextView emptyView;
    private final TextView spaceManagerView;
    private TreeRecyclerViewAdapter adapter;
    private List<Node> nodes;
    private String cleanFrom;

    public ListController(CleanSpaceActivity activity, View root) {
        this.activity = activity;
        listView = root.findViewById(R.id.clean_list_view);
        emptyView = root.findViewById(R.id.clean_list_empty);
        spaceManagerView = root.findViewById(R.id.clean_list_space_manager);
        listView.setNestedScrollingEnabled(false);
        listView.setLayoutManager(new SafeLinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        spaceManagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListController.this.activity.openSpaceManagerIntent();
                DataAnalyticsReporter.reportEventJump("089|002|01|010", false,
                        DataAnalyticsMap.newInstance().putCleanFrom(cleanFrom));
            }
        });
    }

    public void setCleanFrom(String cleanFrom) {
        this.cleanFrom = cleanFrom;
    }

    /** The list kept from the last scan, shown without checks while the new scan runs. */
    public void showScanList(List<Node> datas) {
        emptyView.setVisibility(View.GONE);
        adapter = new TreeRecyclerViewAdapter(activity, datas);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
    }

    public void setData(List<Node> datas, long scanSize) {
        nodes = datas;
        emptyView.setVisibility(View.GONE);
        spaceManagerView.setVisibility(View.GONE);
        adapter = new TreeRecyclerViewAdapter(activity, datas);
        adapter.setTreeActionListener(this);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
    }

    public void showNoData() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /** The checked nodes are being deleted: the tree is no longer offered. */
    public void startClean() {
        listView.setVisibility(View.GONE);
    }

    /** Shown once a clean has run: the way on to the system space manager. */
    public void handleIntent(Intent intent) {
        spaceManagerView.setVisibility(View.VISIBLE);
    }

    /** Back to the checks the scan gave: group 0 (checked) for every node of the shown tree. */
    public void resetState() {
        if (nodes == null) {
            return;
        }
        for (Node node : nodes) {
            if (node != null && node.group != 0 && node.carefulLevel == 0) {
                node.setGroup(0);
            }
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void reset() {
        nodes = null;
        adapter = null;
        listView.setAdapter(null);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        spaceManagerView.setVisibility(View.GONE);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        refresh();
    }

    @Override
    public void onTotalChanged(long size, long sizeNew) {
        activity.showCleanSize(size, size);
    }

    @Override
    public void onCarefulCleanRequested(final Node node) {
        final CommonDialogBuilder dialog = new CommonDialogBuilder(activity);
        dialog.setTitleById(R.string.notice_clean_risk_title)
                .setMessageById(R.string.notice_clean_risk_content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dismissDialog(dialog);
                        if (adapter != null) {
                            adapter.checkCarefulNode(node);
                        }
                    }
                });
        dialog.createDialog();
        DialogUtil.showCenterDialog(dialog);
    }
}
