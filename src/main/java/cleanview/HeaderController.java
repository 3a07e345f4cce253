package cleanview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.AnimatorUtils;

import format.SizeFormatter;

/**
 * Head of the Java space-clean screen: the size found (counted up while scanning), the state line
 * under it (path being scanned, result, clean progress) and the scan spinner.
 */
public class HeaderController {
    private static final long SCANNING_DURATION = 400L;
    private static final long FINAL_DURATION = 800L;

    private final Activity activity;
    private final TextView sizeView;
    private final TextView stateView;
    private final ProgressBar loadingView;
    private ValueAnimator sizeAnimator;
    private long scannedSize;

    public HeaderController(Activity activity, View root) {
        this.activity = activity;
        sizeView = root.findViewById(R.id.clean_header_size);
        stateView = root.findViewById(R.id.clean_header_state);
        loadingView = root.findViewById(R.id.clean_header_loading);
        setSize(0L);
    }

    private void setSize(long size) {
        sizeView.setText(SizeFormatter.formatBinary(activity, size));
    }

    public void showScanning() {
        loadingView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.space_clean_scanning);
    }

    public void setScanningText(String text) {
        stateView.setText(text);
    }

    /**
     * Counts the shown size from {@code from} to {@code to}; the final count runs longer. The
     * returned animator is already started.
     */
    public Animator animateScanSize(final long from, final long to, boolean last) {
        AnimatorUtils.cancel(sizeAnimator);
        scannedSize = to;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(last ? FINAL_DURATION : SCANNING_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                setSize(from + (long) ((to - from) * fraction));
            }
        });
        sizeAnimator = animator;
        animator.start();
        return animator;
    }

    public void showScannedSize(long size) {
        AnimatorUtils.cancel(sizeAnimator);
        scannedSize = size;
        setSize(size);
    }

    public void onDataLoaded() {
        hideLoading();
        stateView.setText(R.string.space_clean_scan_done);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showNoData() {
        AnimatorUtils.cancel(sizeAnimator);
        hideLoading();
        setSize(0L);
        stateView.setText(R.string.space_clean_no_junk);
    }

    /** The clean of {@code size} bytes has started. */
    public void showCleaned(long size) {
        AnimatorUtils.cancel(sizeAnimator);
        loadingView.setVisibility(View.VISIBLE);
        setSize(size);
        stateView.setText(R.string.space_clean_cleaning);
    }

    public void updateCleanProgress(long cleaned, long all) {
        setSize(cleaned);
        if (cleaned >= all) {
            hideLoading();
            stateView.setText(SizeFormatter.replaceFromResource(activity, R.string.space_clean_cleaned,
                    SizeFormatter.formatBinary(activity, cleaned)));
        }
    }

    /** Back to the result of the last scan. */
    public void restore() {
        AnimatorUtils.cancel(sizeAnimator);
        hideLoading();
        setSize(scannedSize);
        stateView.setText(R.string.space_clean_scan_done);
    }

    public void reset() {
        AnimatorUtils.cancel(sizeAnimator);
        scannedSize = 0L;
        hideLoading();
        setSize(0L);
        stateView.setText("");
    }
}
