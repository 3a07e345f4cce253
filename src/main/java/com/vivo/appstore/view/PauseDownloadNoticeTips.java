/*
 * Banner that inflates its own tips layout into itself, shows a message built from a count, and
 * passes taps on the install-all button to a listener. showCount hides the banner when the count
 * is zero or less. A tap sends an analytics event only when a listener is registered.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics4.DataAnalyticsReporter;

import com.torviria.core.utils.VRomStyleUtils;
import com.vivo.appstore.R;
import com.vivo.appstore.utils.LanguageUtils;

public class PauseDownloadNoticeTips  extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private View tipsView;

    private TextView messageView;

    private TextView installAllView;

    private InstallAllTipsListener listener;

    public PauseDownloadNoticeTips(Context context, AttributeSet attrs) {
        this(context, attrs , -1);
    }

    public PauseDownloadNoticeTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for the string lookup in showCount.
        this.context = context;
    }

   /**
    * Needs onFinishInflate to have run first, since messageView is set there; for example, count 3
    * formats install_all_tips with 3 and shows the banner.
    */
   public void showCount(int  count) {
        if (count > 0) {
            messageView.setText(context.getString(R.string.install_all_tips, count));
            setVisibility(VISIBLE);
       } else {
            setVisibility(GONE);
       }

   }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.install_all:
                if (listener != null) {
                    listener.onInstallAllClick();
                    // Reported after the callback, and only when a listener exists, so taps with
                    // no listener are not counted.
                    DataAnalyticsReporter.reportEventFlag("091|001|01|010", false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this view as the root attaches the layout here and returns this view, so
        // the lookups below search this banner.
        tipsView = LayoutInflater.from(getContext()).inflate(R.layout.install_all_tips, this);
        messageView = tipsView.findViewById(R.id.install_all_message);
        installAllView = tipsView.findViewById(R.id.install_all);
        installAllView.setOnClickListener(this);
        // Under both conditions the button text is held to one line.
        if (LanguageUtils.isSpecialLanguage() && VRomStyleUtils.isRom16Style(getContext())) {
            installAllView.setMaxLines(1);
        }
    }

    public void setInstallAllTipsListener(InstallAllTipsListener listener) {
        this.listener = listener;
    }
    public  interface InstallAllTipsListener{
        void onInstallAllClick();
    }

}
