package lorvovio;

import android.content.Context;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torviria.widget.tipspopupwindow.R;

/**
 * Tip popup with an arrow that points at its anchor. The arrow gravity names the side of the
 * popup that carries the arrow: TOP puts the popup below the anchor, BOTTOM above it, LEFT to its
 * right and RIGHT to its left; LEFT/RIGHT combined with TOP/BOTTOM align the arrow near that edge.
 * The layout comes from PopupLayouts, and its views are kept in popupViews.
 */
public class BasePopupWindow extends PopupWindow {
  /** Distance from the popup edge to the arrow center for edge-aligned gravities. */
  protected final int ARROW_EDGE_MARGIN;
  protected final Context context;
  protected final PopupViews popupViews = new PopupViews();
  protected int gravity = Gravity.TOP;
  protected int popupMaxWidth;
  protected int screenEdgeMargin;
  protected int totalHorizontalMargin;
  protected int maxHeight;
  private int arrowOffset;
  private View currentAnchor;
  private final Runnable dismissRunnable = this::dismiss;

  /** Dismisses the tip when its anchor leaves the window. */
  protected final View.OnAttachStateChangeListener attachStateChangeListener = new View.OnAttachStateChangeListener() {
    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
      dismiss();
    }
  };

  public BasePopupWindow(Context context) {
    this(context, true);
  }

  public BasePopupWindow(Context context, boolean needScroll) {
    super(context);
    this.context = context;
    ARROW_EDGE_MARGIN = dp2Px(context, 24);
    screenEdgeMargin = dp2Px(context, 12);
    totalHorizontalMargin = screenEdgeMargin * 2;
    popupMaxWidth = dp2Px(context, 280);
    maxHeight = dp2Px(context, 300);
    View root = LayoutInflater.from(context).inflate(PopupLayouts.getPopupLayoutNoScroll(context, needScroll), null);
    popupViews.setArrowImage((ImageView) root.findViewById(R.id.torviria_tipspopupwindow_arrow));
    popupViews.setContentLayout((LinearLayout) root.findViewById(R.id.torviria_tipspopupwindow_content));
    TextView title = root.findViewById(R.id.torviria_tipspopupwindow_title);
    popupViews.setTitleText(title);
    View scroll = root.findViewById(R.id.torviria_tipspopupwindow_scroll);
    popupViews.setAnchorView(scroll != null ? scroll : title);
    LinearLayout content = popupViews.getContentLayout();
    popupViews.setExtraWidth(content.getPaddingLeft() + content.getPaddingRight());
    title.setMaxWidth(popupMaxWidth - popupViews.getExtraWidth());
    setContentView(root);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setBackgroundDrawable(null);
    setOutsideTouchable(true);
    setArrowGravity(Gravity.TOP);
  }

  public static int dp2Px(Context context, float dp) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
  }

  public void setTipsText(CharSequence text) {
    popupViews.getTitleText().setText(text);
  }

  /**
   * START/END are resolved left to right. The arrow moves to the side the gravity names.
   */
  public void setArrowGravity(int arrowGravity) {
    int g = Gravity.getAbsoluteGravity(arrowGravity, View.LAYOUT_DIRECTION_LTR);
    gravity = g & (Gravity.HORIZONTAL_GRAVITY_MASK | Gravity.VERTICAL_GRAVITY_MASK);
    LinearLayout root = (LinearLayout) getContentView();
    ImageView arrow = popupViews.getArrowImage();
    root.removeView(arrow);
    boolean side = gravity == Gravity.LEFT || gravity == Gravity.RIGHT;
    root.setOrientation(side ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    int arrowSize = getArrowHeight();
    int arrowWidth = arrowSize * 2;
    LinearLayout.LayoutParams lp = side ? new LinearLayout.LayoutParams(arrowSize, arrowWidth)
        : new LinearLayout.LayoutParams(arrowWidth, arrowSize);
    int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
    int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
    if (side) {
      lp.gravity = Gravity.CENTER_VERTICAL;
    } else if (h == Gravity.LEFT) {
      lp.gravity = Gravity.LEFT;
      lp.leftMargin = ARROW_EDGE_MARGIN - arrowWidth / 2;
    } else if (h == Gravity.RIGHT) {
      lp.gravity = Gravity.RIGHT;
      lp.rightMargin = ARROW_EDGE_MARGIN - arrowWidth / 2;
    } else {
      lp.gravity = Gravity.CENTER_HORIZONTAL;
    }
    // The arrow goes before the content when it points up or left, after it otherwise.
    boolean first = gravity == Gravity.LEFT || (!side && v == Gravity.TOP);
    root.addView(arrow, first ? 0 : root.getChildCount(), lp);
    setArrowOffset(0);
  }

  public int getArrowHeight() {
    return dp2Px(context, 8);
  }

  /**
   * Moves the arrow along the popup edge by offset px (right or down when positive).
   */
  public void setArrowOffset(int offset) {
    arrowOffset = offset;
    ImageView arrow = popupViews.getArrowImage();
    if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT) {
      arrow.setTranslationX(0);
      arrow.setTranslationY(offset);
    } else {
      arrow.setTranslationY(0);
      arrow.setTranslationX(offset);
    }
  }

  public int getArrowOffset() {
    return arrowOffset;
  }

  /** The content measured at its natural size, the arrow not included. */
  public Size getPopupWindowSize() {
    LinearLayout content = popupViews.getContentLayout();
    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    content.measure(spec, spec);
    return new Size(content.getMeasuredWidth(), content.getMeasuredHeight());
  }

  public void showAtAnchor(View anchor, int offsetX, int offsetY) {
    showAtAnchor(anchor, offsetX, offsetY, true);
  }

  /**
   * Places the popup on the side of the anchor the arrow gravity names, the arrow over the
   * anchor center; centered TOP/BOTTOM popups are centered on the anchor when
   * offsetCenterAndTipViewCenter is set.
   */
  public void showAtAnchor(View anchor, int offsetX, int offsetY, boolean offsetCenterAndTipViewCenter) {
    if (currentAnchor != null) {
      currentAnchor.removeOnAttachStateChangeListener(attachStateChangeListener);
    }
    currentAnchor = anchor;
    anchor.addOnAttachStateChangeListener(attachStateChangeListener);
    int wh = anchor.getMeasuredWidth();
    int hh = anchor.getMeasuredHeight();
    Size size = getPopupWindowSize();
    int arrow = getArrowHeight();
    int x = 0;
    int y = 0;
    int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
    int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
    if (gravity == Gravity.LEFT) {
      x = wh;
      y = -(size.getHeight() + hh) / 2;
    } else if (gravity == Gravity.RIGHT) {
      x = -(size.getWidth() + arrow);
      y = -(size.getHeight() + hh) / 2;
    } else {
      if (h == Gravity.LEFT) {
        x = wh / 2 - ARROW_EDGE_MARGIN;
      } else if (h == Gravity.RIGHT) {
        x = -(size.getWidth() - wh / 2 - ARROW_EDGE_MARGIN);
      } else if (offsetCenterAndTipViewCenter) {
        x = -(size.getWidth() - wh) / 2;
      }
      if (v == Gravity.BOTTOM) {
        y = -hh - size.getHeight() - arrow;
      }
    }
    showAsDropDown(anchor, x + offsetX, y + offsetY, Gravity.LEFT);
  }

  /**
   * Caps the text width to the room beside the anchor, then shows the popup.
   */
  public void layoutHorizontal(View anchor, int offsetX, int offsetY) {
    int[] location = new int[2];
    anchor.getLocationInWindow(location);
    int rootWidth = anchor.getRootView().getMeasuredWidth();
    int maxWidth = Math.min(rootWidth - totalHorizontalMargin, popupMaxWidth);
    if (gravity == Gravity.RIGHT) {
      maxWidth = Math.min(location[0] - screenEdgeMargin - getArrowHeight(), popupMaxWidth);
    } else if (gravity == Gravity.LEFT) {
      maxWidth = Math.min(rootWidth - location[0] - anchor.getMeasuredWidth() - screenEdgeMargin - getArrowHeight(), popupMaxWidth);
    }
    TextView title = popupViews.getTitleText();
    if (title != null && maxWidth > popupViews.getExtraWidth()) {
      title.setMaxWidth(maxWidth - popupViews.getExtraWidth());
    }
    showAtAnchor(anchor, offsetX, offsetY, true);
  }

  /** Dismisses the popup after delayMillis. */
  public void autoDismiss(long delayMillis) {
    View root = getContentView();
    root.removeCallbacks(dismissRunnable);
    root.postDelayed(dismissRunnable, delayMillis);
  }

  @Override
  public void dismiss() {
    getContentView().removeCallbacks(dismissRunnable);
    if (currentAnchor != null) {
      currentAnchor.removeOnAttachStateChangeListener(attachStateChangeListener);
      currentAnchor = null;
    }
    super.dismiss();
  }
}
