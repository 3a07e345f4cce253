/*
 * Holds references to the popup's child views and an extra width value, filled in through setters.
 * LorvoVioWindow reads them when it lays out the popup. It caps title, subtitle and button text
 * widths at the available width less extraWidth. It adds the content layout's height to its height
 * budget, and it may shorten anchorView so the popup fits on screen.
 */
package lorvovio;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @Description : 存储TipsPopupWindow中的控件
 */
public class PopupViews {
  private ImageView arrowImage;
  private ImageView iconImage;
  private TextView titleText;
  private TextView subtitleText;
  /**
   * When both the left and right button views are set, LorvoVioWindow splits the width between
   * them. When only the left one is set, it gets the full width.
   */
  private TextView leftButtonText;
  private TextView rightButtonText;
  /**
   * LorvoVioWindow adds its measured height to the height budget. When it is null, that term is
   * skipped.
   */
  private LinearLayout contentLayout;
  /**
   * This is not the anchor passed to showAtAnchor. LorvoVioWindow resets this view's height to
   * WRAP_CONTENT and may clamp it to fit the screen.
   */
  private View anchorView;
  /**
   * Pixels that LorvoVioWindow subtracts from every computed text and button maximum width. It is
   * 0 until setExtraWidth is called.
   */
  private int extraWidth;

  public LinearLayout getContentLayout() {
    return contentLayout;
  }

  public ImageView getArrowImage() {
    return arrowImage;
  }

  public ImageView getIconImage() {
    return iconImage;
  }

  public TextView getLeftButtonText() {
    return leftButtonText;
  }

  public View getAnchorView() {
    return anchorView;
  }

  public TextView getRightButtonText() {
    return rightButtonText;
  }

  public TextView getSubtitleText() {
    return subtitleText;
  }

  public TextView getTitleText() {
    return titleText;
  }

  public int getExtraWidth() {
    return extraWidth;
  }

  public void setArrowImage(ImageView arrowImage) {
    this.arrowImage = arrowImage;
  }

  public void setAnchorView(View anchorView) {
    this.anchorView = anchorView;
  }

  public void setSubtitleText(TextView subtitleText) {
    this.subtitleText = subtitleText;
  }

  public void setExtraWidth(int extraWidth) {
    this.extraWidth = extraWidth;
  }

  public void setTitleText(TextView titleText) {
    this.titleText = titleText;
  }

  public void setContentLayout(LinearLayout contentLayout) {
    this.contentLayout = contentLayout;
  }
}
