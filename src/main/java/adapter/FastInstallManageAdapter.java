package adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.install.fastInstall.priority.PriorityCacheInfo;

import fastinstall.FastInstallManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fast-install manage list: each package of the fast-install cache with its name and cached
 * size, and a button that deletes its cache file. While a list shows it, it follows the
 * manager's changes.
 */
public class FastInstallManageAdapter extends BaseAdapter
        implements FastInstallManager.PriorityChangeListener {
    private final Context context;
    private final List<PriorityCacheInfo> infos = new ArrayList<>();
    private int observerCount;

    public FastInstallManageAdapter(Context context) {
        this.context = context;
        reload();
    }

    private void reload() {
        infos.clear();
        infos.addAll(FastInstallManager.getInstance().getPriorityInfos());
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (observerCount++ == 0) {
            FastInstallManager.getInstance().addPriorityChangeListener(this);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        if (--observerCount == 0) {
            FastInstallManager.getInstance().removePriorityChangeListener(this);
        }
    }

    @Override
    public void onPriorityChanged(List<PriorityCacheInfo> changed, int reason) {
        reload();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public PriorityCacheInfo getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.fast_install_manage_item, parent, false);
        final PriorityCacheInfo info = getItem(position);
        TextView name = view.findViewById(R.id.fast_install_app_name);
        TextView size = view.findViewById(R.id.fast_install_app_size);
        name.setText(getAppName(info.getPackageName()));
        File file = FastInstallManager.getInstance().getCacheFile(info.getPackageName());
        size.setText(file.exists() ? Formatter.formatFileSize(context, file.length())
                : context.getString(R.string.fast_install_manage_not_cached));
        view.findViewById(R.id.fast_install_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastInstallManager manager = FastInstallManager.getInstance();
                if (manager.deleteCacheFile(info.getPackageName())) {
                    manager.notifyPriorityChanged(Collections.singletonList(info), 3);
                }
            }
        });
        return view;
    }

    private CharSequence getAppName(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
