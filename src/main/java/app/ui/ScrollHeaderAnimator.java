/*
 * Shrinks a header container, its title and its icon as a recycler view scrolls. The constructor
 * reads start and end dimensions from resources and registers a scroll listener. The listener adds
 * each dy to scrollDistance. While the old or new distance is within animDuration, it runs
 * updateContainerHeight, updateTitleLayout and updateImageLayout in that order. The order matters
 * because the title step reads maxHeight, written by the container step. Title and icon values are
 * interpolated by fraction = scrollDistance / animDuration.
 */
package app.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.BaseRecyclerView;

public class ScrollHeaderAnimator {
    /**
     * Running sum of vertical scroll, seeded by the constructor and exposed by getScrollDistance.
     */
    private long scrollDistance = 0;

    private ImageView imageView;
    private RelativeLayout container;
    private TextView titleView;

    /**
     * Rewritten by every updateContainerHeight call and read by updateTitleLayout.
     */
    private float maxHeight;//container layout最大高度

    private float imageStartAlpha = 1;
    private float imageEndAlpha = 0.7f;

    /**
     * Compared against scrollDistance, so it is a scroll distance in the same units as dy, not a
     * time.
     */
    private int animDuration;
    private View toggleView;
    /**
     * Zero means not yet recorded. It is set to maxHeight the first time the title is forced onto
     * a single line.
     */
    private float singleLineHeight = 0;//单行的高度

    private float titleStartSize;
    private float titleEndSize;

    private float imageEndBottomMargin;
    private float imageStartBottomMargin;
    private float imageEndRightMargin;
    private float imageStartRightMargin;
    private float imageEndWidth;
    private float imageStartWidth;
    private float imageEndHeight;
    private float imageStartHeight;
    private float minContainerHeight;

    private float titleEndTopMargin;
    private float titleStartTopMargin;

    private float totalScrollRange;

    public ScrollHeaderAnimator(RelativeLayout container, BaseRecyclerView recyclerView, int duration, long scrolledDis, boolean isTitleTwoLine, float totalScrollRange) {
        this.animDuration = duration;
        this.titleEndSize = ResourceUtil.getDimenPixelOffsetWithContext(container.getContext(), isTitleTwoLine ? R.dimen.detail_card_title_end_size : R.dimen.detail_card_title_end_size_min);
        this.titleStartSize = ResourceUtil.getDimenPixelOffsetWithContext(container.getContext(), isTitleTwoLine ? R.dimen.detail_card_title_start_size : R.dimen.detail_card_title_start_size_min);

        imageEndBottomMargin = ResourceUtil.getDimenPixelOffset(R.dimen.detail_card_end_image_margin_bottom);
        imageStartBottomMargin = ResourceUtil.getDimenPixelOffset(R.dimen.detail_card_start_image_margin_bottom);
        imageEndRightMargin = ResourceUtil.getDimenPixelOffset(R.dimen.detail_card_end_image_margin_right);
        imageStartRightMargin = ResourceUtil.getDimenPixelOffset(R.dimen.detail_card_start_image_margin_right);
        imageStartWidth = ResourceUtil.getDimenPixelOffset(R.dimen.detail_card_start_image_width);
        imageEndWidth = ResourceUtil.getDimenPixelOffset(R.dimen.detail_card_end_image_width);
        imageStartHeight = ResourceUtil.getDimenPixelOffset(R.dimen.detail_card_start_image_height);
        imageEndHeight = ResourceUtil.getDimenPixelOffset(R.dimen.detail_card_end_image_height);

        this.totalScrollRange = totalScrollRange;

        minContainerHeight =  ResourceUtil.getDimenPixelOffset(R.dimen.detail_card_min_height);
        titleEndTopMargin = ResourceUtil.getDimenPixelOffset(R.dimen.detail_card_end_title_margin_top);
        titleStartTopMargin = ResourceUtil.getDimenPixelOffset(R.dimen.detail_card_start_title_margin_top);
        recyclerView.addScrollListener(new HeaderScrollListener());
        this.container = container;
        titleView = container.findViewById(R.id.app_title);
        imageView = container.findViewById(R.id.icon_image);
        toggleView = container.findViewById(R.id.toggle_view);
        // No layout is applied here; the first non-zero scroll brings the views in line with this
        // seeded distance.
        this.scrollDistance = scrolledDis;
    }

    public long getScrollDistance() {
        return scrollDistance;
    }

    private class HeaderScrollListener implements BaseRecyclerView.ScrollListener {

        @Override
        public void onScrollStateChanged2(BaseRecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled2(BaseRecyclerView recyclerView, int dx, int dy) {
            // Zero vertical movement is ignored.
            if (dy != 0) {
                long originScrollY = scrollDistance;
                //开始滚动
                scrollDistance += dy;
                // Checking the old distance too lets the step that crosses out of range still run,
                // snapping to the end values. With animDuration 100, going from 90 to 120 updates;
                // 120 to 150 does not.
                if (originScrollY < animDuration || scrollDistance < animDuration) {
                    updateContainerHeight();
                    updateTitleLayout();
                    updateImageLayout();
                }
            }
        }
    }

    public void updateContainerHeight() {
        float minParentHeight = minContainerHeight;
        // With totalScrollRange 300 and a minimum of 120, a distance of 100 gives 200 and the
        // toggle view is hidden. A distance of 200 gives 100, which is clamped to 120, and the
        // toggle view is shown.
        float h = (totalScrollRange - scrollDistance);
        if (h > minParentHeight) {
            toggleView.setVisibility(View.GONE);
        } else {
            toggleView.setVisibility(View.VISIBLE);
            h = minParentHeight;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
        lp.height = (int) h;
        maxHeight = h;
        container.setLayoutParams(lp);
    }

    public void updateImageLayout() {
        if (imageView.getVisibility() != View.VISIBLE) {
            return;
        }
        // End values apply once scrollDistance passes animDuration.
        float width = imageEndWidth;
        float height = imageEndHeight;
        float bottomMargin = imageEndBottomMargin;
        float rightMargin = imageEndRightMargin;
        float alpha = imageEndAlpha;

        float diffWidth = imageStartWidth - imageEndWidth;
        float diffHeight = imageStartHeight - imageEndHeight;
        // Margin differences are end minus start and are added; size differences are start minus
        // end and are subtracted. Both run from start at fraction 0 to end at fraction 1. For
        // example, width 60 to 40 at fraction 0.5 gives 50.
        float diffBottomMargin = imageEndBottomMargin - imageStartBottomMargin;
        float diffRightMargin = imageEndRightMargin - imageStartRightMargin;
        float diffAlpha = imageStartAlpha - imageEndAlpha;

        if (scrollDistance <= animDuration) {
            float fraction = (scrollDistance * 1f) / animDuration;
            width = imageStartWidth - diffWidth * fraction;
            height = imageStartHeight - diffHeight * fraction;
            bottomMargin = imageStartBottomMargin + diffBottomMargin * fraction;
            rightMargin = imageStartRightMargin + diffRightMargin * fraction;
            alpha = imageStartAlpha - diffAlpha * fraction;
        }

        // The argument's declared type is ViewGroup.LayoutParams, so this copy keeps only width
        // and height. Margins and alignment rules must be set again below.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageView.getLayoutParams());
        lp.width = (int) width;
        lp.height = (int) height;
        lp.rightMargin = (int) rightMargin;
        lp.bottomMargin = (int) bottomMargin;
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageView.setLayoutParams(lp);
        imageView.setAlpha(alpha);
    }

    public void updateTitleLayout() {
        float textSize = titleEndSize;
        // Margin runs from titleEndTopMargin at fraction 0 to titleStartTopMargin at fraction 1
        // and stays there past the range. Text size runs from titleStartSize to titleEndSize.
        float marginTop = titleStartTopMargin;
        float diffSize = this.titleStartSize - this.titleEndSize;
        float diffMarginTop = titleStartTopMargin - titleEndTopMargin;
        if (scrollDistance <= animDuration) {
            float fraction = (scrollDistance * 1f) / animDuration;
            marginTop = titleEndTopMargin + diffMarginTop * fraction;
            textSize = titleStartSize - diffSize * fraction;
        }
        // Sizes are pixel offsets read from resources, so they are applied in px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(titleView.getLayoutParams());
        int marginLR = (int) ResourceUtil.getAppResources().getDimension(R.dimen.magin_x);
        lp.setMargins(marginLR, (int) marginTop, marginLR, 0);
        titleView.setLayoutParams(lp);
        // Switch to a single line once the title no longer fits the shrinking container
        int viewHeight = titleView.getHeight();
        // The first time, the container height at which the title stops fitting is stored. Later
        // it serves as the threshold. If the title went single-line at a container height of 180,
        // a container back at 200 within the range returns it to two lines.
        if (singleLineHeight == 0) {
            if (scrollDistance > animDuration || marginTop + viewHeight > maxHeight) {
                singleLineHeight = maxHeight;
                titleView.setSingleLine();
            } else {
                titleView.setSingleLine(false);
                titleView.setMaxLines(2);
            }
        } else {
            if (scrollDistance > animDuration || maxHeight <= singleLineHeight) {
                titleView.setSingleLine();
            } else {
                titleView.setSingleLine(false);
                titleView.setMaxLines(2);
            }
        }
    }
}
