/*
 * Scales and shifts ViewPager pages so that the centred page is at maxScale and its neighbours
 * shrink toward minScale and slide inward. The first calls cache a padding ratio from the pager
 * and a page width from the view, and later calls reuse them. Position is first reduced by that
 * ratio, so the page that sits just after the left padding counts as 0.
 */
package com.vivo.appstore.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class TopBannerViewPagerTransformer implements ViewPager.PageTransformer {

    /**缩放最小比例*/
    private float minScale;
    /**缩放最大比例*/
    private float maxScale;
    private float paddingRatio;

    private float pageWidth;

    private float translationFactor;

    private int pageMargin;

    private ViewPager viewPager;

    public TopBannerViewPagerTransformer(ViewPager viewPager, float minScale, float maxScale) {
        this.viewPager = viewPager;
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    @Override public void transformPage(View view, float position) {
        if (paddingRatio == 0) {
            float leftPadding = viewPager.getPaddingLeft();
            float rightPadding = viewPager.getPaddingRight();
            float measuredWidth = viewPager.getMeasuredWidth();
            // Padding of 100 on each side of a 1080-wide pager gives 100/880, about 0.114; zero
            // padding leaves the ratio at 0, so it is recomputed on every call.
            paddingRatio = leftPadding / (measuredWidth - leftPadding - rightPadding);
        }
        /**去除以跳过padding的位移值干扰*/
        position -= paddingRatio;
        if (pageWidth == 0) {
            pageWidth = view.getWidth();
            // Adds the side gaps that a maxScale page and a minScale page leave; a width of 800
            // with scales 1 and 0.8 gives 800*0.2/2 = 80.
            translationFactor = pageWidth * (2 - maxScale - minScale) / 2;
        }
        if (position <= -1f) {
            view.setTranslationX(translationFactor + pageMargin);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        } else if (position <= 1) {
            // Scale falls linearly from maxScale at 0 to minScale at ±1; with scales 1 and 0.8,
            // position 0.5 gives 0.8 + 0.1 = 0.9.
            float scale = (maxScale - minScale) * Math.abs(1 - Math.abs(position));
            float translate = -translationFactor * position;
            //其左边拖动时进行处理
            if (position <= -.5) {    //position介于[-1,-0.5]
                view.setTranslationX(translate + pageMargin * Math.abs(Math.abs(position) - .5f) / .5f);
            } else if (position <= 0) { //介于(-0.5,0]
                view.setTranslationX(translate);
            } else if (position >= .5) { //介于[0.5,1]
                view.setTranslationX(translate - pageMargin * Math.abs(Math.abs(position) - .5f) / .5f);
            } else { //介于(0,0.5)
                view.setTranslationX(translate);
            }
            view.setScaleX(minScale + scale);
            view.setScaleY(minScale + scale);
        } else { //滑到后一页，缩放需要重置到最小缩放
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setTranslationX(-translationFactor - pageMargin);
        }
    }
}
