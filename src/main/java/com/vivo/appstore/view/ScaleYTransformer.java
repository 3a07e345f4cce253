/*
 * Shrinks ViewPager pages vertically as they move off centre, using 1 minus the offset but never
 * below 0.87.
 */
package com.vivo.appstore.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleYTransformer implements ViewPager.PageTransformer {

  @Override public void transformPage(View page, float position) {
    if (position < -1) { // [-Infinity,-1)
      // 用满-1时的缩放比(0.87f)
      page.setScaleY(0.87f);
    } else if (position <= 1) { // [-1,1]
      // An offset of 0.1 gives 0.9, while 0.5 gives 0.5, so it clamps to 0.87.
      page.setScaleY(Math.max(0.87f, 1 - Math.abs(position)));
    } else { // (1,+Infinity]
      // 用满1时的缩放比(0.87f)
      page.setScaleY(0.87f);
    }
  }
}
