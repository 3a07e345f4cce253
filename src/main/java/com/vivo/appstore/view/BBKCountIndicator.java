/*
 * Page indicator that shows the current level out of totalLevel, either as a row of indicator
 * images or, when totalLevel exceeds maxAnalogCount, as text of the form current/total. The images
 * live in an inner container whose orientation copies this layout's. The text view is created
 * lazily and added beside the container, and only one of the two is visible at a time.
 * setTotalLevel switches the mode and resizes the row, then calls setLevel, which clamps the level
 * and draws either the active image or the text.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.appstore.resource.R;

public class BBKCountIndicator extends LinearLayout {
   /**
    * Largest total still drawn as images. setMaxAnalogCount ignores zero or less, and a new value
    * takes effect only at the next setTotalLevel that changes the total.
    */
   private int maxAnalogCount = 10;
   private Context context = null;
   private Drawable activeIndicator = null;
   private Drawable normalIndicator = null;
   private LinearLayout indicatorContainer = null;
   private TextView levelTextView = null;
   private int totalLevel = 0;
   private int level = 0;
   private boolean useContainer = true;

   public BBKCountIndicator(Context context, AttributeSet attrs) {
      super(context, attrs);
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BBKCountIndicator, 0, 0);
      this.activeIndicator = a.getDrawable(R.styleable.BBKCountIndicator_indicator_active);
      this.normalIndicator = a.getDrawable(R.styleable.BBKCountIndicator_indicator_inactive);
      a.recycle();
      // Both defaults replace the styled pair when either attribute is missing.
      if (this.activeIndicator == null || this.normalIndicator == null) {
         this.loadDefaultDrawables();
      }
      this.initContainer(context);
   }

   /**
    * Adds or removes images at the end so the container holds exactly count of them. For example,
    * 5 children and count 3 removes indexes 3 and 4, while 2 children and count 5 appends 3 images
    * in the normal state.
    */
   private void updateChildCount(int count) {
      int childCount = this.indicatorContainer.getChildCount();
      if(count != childCount) {
         int moveCount = Math.abs(childCount - count);
         if(childCount >= count) {
            this.indicatorContainer.removeViews(this.indicatorContainer.getChildCount() - moveCount, moveCount);
         } else {
            for(int i = 0; i < moveCount; ++i) {
               ImageView image = new ImageView(this.context);
               image.setImageDrawable(this.normalIndicator);
               // -2 is WRAP_CONTENT; a weight of 1 spreads the images evenly along the container.
               LayoutParams lp = new LayoutParams(-2, -2);
               lp.weight = 1.0F;
               lp.gravity = Gravity.CENTER;
               this.indicatorContainer.addView(image, lp);
            }
         }
      }
   }

   private void initLevelTextView() {
      if(this.levelTextView != null) {
         return;
      }

      this.levelTextView = new TextView(this.context);
      this.levelTextView.setTextColor(-1);
      this.levelTextView.setShadowLayer(1.5F, 0.0F, 1.5F, -16777216);
      this.levelTextView.setGravity(Gravity.CENTER);
      // -1 is MATCH_PARENT, so the text takes the full size of this layout.
      LayoutParams lp = new LayoutParams(-1, -1);
      lp.gravity = Gravity.TOP;
      this.addView(this.levelTextView, lp);
   }

   private void hideLevelTextView() {
      if(this.levelTextView == null) {
         return;
      }

      this.levelTextView.setVisibility(View.GONE);
   }

   private void initContainer(Context context) {
      this.context = context;
      this.indicatorContainer = new LinearLayout(context);
      // Reads the orientation already set on this layout once, so later orientation changes on
      // this layout don't reach the container.
      this.indicatorContainer.setOrientation(this.getOrientation());
      LayoutParams lp = new LayoutParams(-1, -1);
      this.addView(this.indicatorContainer, lp);
   }

   private void loadDefaultDrawables() {
      this.activeIndicator = ContextCompat.getDrawable(this.getContext(), R.drawable.count_indicator_active);
      this.normalIndicator = ContextCompat.getDrawable(this.getContext(), R.drawable.count_indicator_normal);
   }

   public void setActiveIndicator(Drawable drawable) {
      if(!drawable.equals(this.activeIndicator)) {
         this.activeIndicator.unscheduleSelf(null);
      }

      this.activeIndicator = drawable;
   }

   public void setLevel(int level) {
      // Clamps into 0..totalLevel-1. With totalLevel 5, a level of 7 becomes 4; with totalLevel 0
      // the bound gives -1, which the next check raises to 0.
      if(level >= this.totalLevel) {
         level = this.totalLevel - 1;
      }

      if(level < 0) {
         level = 0;
      }

      int j;
      if(this.useContainer) {
         j = this.indicatorContainer.getChildCount();

         for(int i = 0; i < j; ++i) {
            ImageView child = (ImageView)this.indicatorContainer.getChildAt(i);
            if(i == level) {
               // A LevelListDrawable gets the index as its level, so one drawable can look
               // different at each position.
               if(this.activeIndicator instanceof LevelListDrawable) {
                  this.activeIndicator.setLevel(level);
               }

               child.setImageDrawable(this.activeIndicator);
            } else {
               child.setImageDrawable(this.normalIndicator);
            }
         }
      } else {
         // Text mode shows the level counting from one: level 2 of a total of 15 reads 3/15.
         this.initLevelTextView();
         StringBuilder textBuilder = new StringBuilder();
         j = level;
         ++j;
         textBuilder.append(String.valueOf(j));
         textBuilder.append("/");
         textBuilder.append(String.valueOf(this.totalLevel));
         String text = textBuilder.toString();
         this.levelTextView.setText(text);
      }

      this.level = level;
   }

   public void setMaxAnalogCount(int count) {
      if(count <= 0) {
         return;
      } else {
         this.maxAnalogCount = count;
      }
   }

   public void setNomalIndicator(Drawable drawable) {
      if(!drawable.equals(this.normalIndicator)) {
         this.normalIndicator.unscheduleSelf(null);
      }

      this.normalIndicator = drawable;
   }

   public void setTotalLevel( int level) {
      // Repeating the current total does nothing; the row is rebuilt only when the total changes.
      if(level != this.totalLevel) {
         if(level <= this.maxAnalogCount) {
            this.indicatorContainer.setVisibility(View.VISIBLE);
            this.hideLevelTextView();
            this.updateChildCount(level);
            this.useContainer = true;
         } else {
            this.initLevelTextView();
            this.indicatorContainer.setVisibility(View.GONE);
            this.levelTextView.setVisibility(View.VISIBLE);
            this.useContainer = false;
         }

         this.totalLevel = level;
         // Reapplies the stored level so it is clamped to the new total and the active mark or the
         // text is redrawn.
         this.setLevel(this.level);
      }
   }
}
