/*
 * Shows the toolbar logo and scales it as the toolbar collapses. At construction, an
 * SdkInitializer item is bound to this view and to the VToolbar. The toolbar side fetches the item
 * through getCollapsingItem, and each collapsingOthers call copies the item's current scale and
 * pivot into an image matrix. The scale-enable flag is kept in a field and re-applied whenever the
 * item is handed out.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.ToolbarUtils;

import collapsing.SdkInitializer;

/**
 * VToolbar导航栏控件的logo图标ImageView
 *
 */
public class VToolbarLogoView extends ImageView{

    private SdkInitializer mCollapsingItem = new SdkInitializer();
    private VToolbar mVToolbar;
    private Matrix mDrawMatrix = null;
    private boolean isLogoCollapsingScaleEnable = true; // 手风琴（大屏折叠屏）时logo图标是否自动缩放

	public VToolbarLogoView(Context context, VToolbar vToolbar) {
        super(context);
        mVToolbar = vToolbar;
        initCollapsedItem();
    }

    private void initCollapsedItem() {
        mCollapsingItem.setTargetView(this);
        ToolbarUtils.bindCollapsingItem(mVToolbar, mCollapsingItem);
        ToolbarUtils.applyCollapsingItemStyle(mVToolbar, mCollapsingItem);
        mCollapsingItem.setScaleEnable(isLogoCollapsingScaleEnable);
        // The item is bound to this view and styled from the toolbar before the scale flag and
        // align type are set on it.
        mCollapsingItem.setAlignType(0);
    }

    private void updateIconWidthHeight(){
        // Starts at 1:1; with an item scale of 0.5 and a pivot of (40, 20), the matrix halves the
        // image about that point, equally in both directions.
        float[] widthHeight = new float[]{1, 1};
        if(mCollapsingItem != null && mCollapsingItem.getTargetView() != null) {
            // One Matrix is allocated lazily and reused on every collapse step.
            if(mDrawMatrix == null) {
                mDrawMatrix = new Matrix();
            }
            widthHeight[0] = mCollapsingItem.getScale();
            widthHeight[1] = widthHeight[0];
            float[] pivotPoint = mCollapsingItem.getPivot();
            mDrawMatrix.setScale(widthHeight[0], widthHeight[1],
                    pivotPoint[0], pivotPoint[1]);
            // 以给定中心点缩放logo图标
            setImageMatrix(mDrawMatrix);
        }
    }

    /**
     * Both arguments are ignored; the scale and pivot come from the item.
     */
    public void collapsingOthers(float value, int centerOffsetX) {
        updateIconWidthHeight();
    }
    
    /**
     * toolbarHeight is not used; the center offset and the current scale flag are pushed into the
     * item before it is returned.
     */
    public SdkInitializer getCollapsingItem(float toolbarHeight, final int centerOffsetX) {
        mCollapsingItem.setCenterOffsetX(centerOffsetX);
        mCollapsingItem.setScaleEnable(isLogoCollapsingScaleEnable);
        return mCollapsingItem;
    }

    /**
     * 手风琴（大屏折叠屏）时logo图标是否自动缩放
     * @param collapseLogoScaleEnable 是否自动缩放
     */
	public void setLogoCollapsingScaleEnable(boolean collapseLogoScaleEnable) {
		// The field keeps the choice so that getCollapsingItem re-applies it each time the item is
		// handed out.
		isLogoCollapsingScaleEnable = collapseLogoScaleEnable;
		if(mCollapsingItem == null) {
			return;
		}
		mCollapsingItem.setScaleEnable(collapseLogoScaleEnable);
	}
}
