package com.vivo.appstore.install;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.sheet.VBottomSheetDialog;
import com.vivo.appstore.R;

import app.analytics4.DataAnalyticsReporter;

/**
 * The install tip that a notice opens over the detail page (InstalledAppHelper.showInstallDialog):
 * a bottom sheet with a title, the tip and a confirm button (reported as button type 1); its close
 * button and cancel are reported by the caller.
 */
public class InstallTipDialog extends VBottomSheetDialog {

    public InstallTipDialog(Context context) {
        super(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, 0, pad, pad);
        TextView message = new TextView(context);
        message.setText(R.string.install_tip_message);
        content.addView(message);
        TextView confirm = new TextView(context);
        confirm.setText(R.string.install_tip_confirm);
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(0, pad, 0, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataAnalyticsReporter.reportButtonType(1);
                dismiss();
            }
        });
        content.addView(confirm);
        setContentView(content);
        setTitleWithGravity(context.getString(R.string.install_tip_title), Gravity.CENTER);
    }
}
