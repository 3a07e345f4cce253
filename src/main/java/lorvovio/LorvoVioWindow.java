/*
 * Positions a tips popup around an anchor view when VRomVersionUtils.isNotOverseasOrBlurReady is
 * false; when it is true, both overrides hand the work to BasePopupWindow. layoutHorizontal runs
 * first: it caps the widths of the title, subtitle and button text to the horizontal room, shifts
 * offsetX and the arrow offset so the popup stays within the root view, sets the window width, and
 * then calls showAtAnchor. showAtAnchor turns the inherited gravity into drop-down x/y offsets. It
 * limits the height of popupViews' anchor view to the vertical room and shows the popup with
 * showAsDropDown. Both methods read the inherited gravity, popupViews and margin fields.
 */
package lorvovio;

import android.content.Context;
import android.graphics.Rect;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VRomVersionUtils;

public class LorvoVioWindow extends BasePopupWindow {
  public LorvoVioWindow(Context context) {
    super(context);
  }

  @Override
  public void showAtAnchor(View anchor, int offsetX, int offsetY, boolean offsetCenterAndTipViewCenter) {
    // Same device check PopupLayouts uses to pick the layout, so the positioning branch matches
    // the inflated layout.
    if (VRomVersionUtils.isNotOverseasOrBlurReady(context)) {
      super.showAtAnchor(anchor, offsetX, offsetY, offsetCenterAndTipViewCenter);
    } else {
      // 监听锚点的attach状态变化
      anchor.addOnAttachStateChangeListener(attachStateChangeListener);

      int wh = anchor.getMeasuredWidth();
      int hh = anchor.getMeasuredHeight();
      Size popupWindowSize = getPopupWindowSize();
      int x1 = 0, y1 = 0;
      // Offsets are relative to the anchor's bottom-left corner, where showAsDropDown places the
      // popup by default. The literal cases are Gravity combinations: 48 is TOP, 80 is BOTTOM, 3
      // is LEFT, 5 is RIGHT, so 51 is TOP|LEFT and 85 is BOTTOM|RIGHT.
      switch (gravity) {
        case 51:
          // The popup's left edge is placed ARROW_EDGE_MARGIN left of the anchor's center.
          // Example: with an anchor width of 200 and a margin of 20, x1 is 80.
          x1 = wh / 2 - ARROW_EDGE_MARGIN;
          break;
        case 48:
          if (offsetCenterAndTipViewCenter) {
            // Centers the popup on the anchor. Example: popup width 300 and anchor width 100 give
            // x1 = -100. When layoutHorizontal has already shifted offsetX for a tight right side,
            // it passes false and this stays 0.
            x1 = ((popupWindowSize.getWidth() - wh) * -1) / 2;
          }
          break;
        case 53:
          // The popup's right edge is placed ARROW_EDGE_MARGIN right of the anchor's center.
          x1 = (popupWindowSize.getWidth() - wh / 2 - ARROW_EDGE_MARGIN) * -1;
          break;
        case 83:
          x1 = wh / 2 - ARROW_EDGE_MARGIN;
          // Moving up by the anchor height, the popup height and the arrow height puts the popup,
          // with its arrow, above the anchor.
          y1 = -hh - popupWindowSize.getHeight() - getArrowHeight();
          break;
        case 85:
          x1 = (popupWindowSize.getWidth() - wh / 2 - ARROW_EDGE_MARGIN) * -1;
          y1 = -hh - popupWindowSize.getHeight() - getArrowHeight();
          break;
        case 80:
          if (offsetCenterAndTipViewCenter) {
            x1 = ((popupWindowSize.getWidth() - wh) * -1) / 2;
          }
          y1 = -hh - popupWindowSize.getHeight() - getArrowHeight();
          break;
        case 3:
          x1 = wh;
          // Moving up from the anchor's bottom by half of (popup height plus anchor height)
          // centers the popup vertically on the anchor.
          y1 = -(popupWindowSize.getHeight() + hh) / 2;
          break;
        case 5:
          // The popup goes left of the anchor with room for a sideways arrow. In case 3 the popup
          // starts at the anchor's right edge instead.
          x1 = -(popupWindowSize.getWidth() + getArrowHeight());
          y1 = -(popupWindowSize.getHeight() + hh) / 2;
          break;
        default:
          break;
      }

      if (popupViews != null && popupViews.getAnchorView() != null) {
        int windowHeight = 0;
        int[] location = new int[2];
        int[] p2 = new int[2];
        int[] anchorSize = {anchor.getMeasuredWidth(), anchor.getMeasuredHeight()};
        anchor.getLocationOnScreen(p2);
        Rect rootViewVisibleFrame = new Rect();
        anchor.getRootView().getWindowVisibleDisplayFrame(rootViewVisibleFrame);
        int[] rootViewPos = new int[2];
        anchor.getRootView().getLocationOnScreen(rootViewPos);
        location[0] = p2[0] - rootViewPos[0];
        location[1] = p2[1] - rootViewPos[1];
        // (p2[1] - (p2[1] - rootViewPos[1])) reduces to rootViewPos[1], so this equals p2[1] plus
        // the anchor height: the anchor's bottom edge in screen coordinates.
        int realAnchorTop = location[1] + anchorSize[1] + (p2[1] - (p2[1] - rootViewPos[1]));
        // 限制高度,避免view高度超过屏幕最大高度,窗口显示不全
        int popupSpaceFullYOut =
            Math.min(maxHeight + dp2Px(context, 10) + getArrowHeight(), rootViewVisibleFrame.bottom - realAnchorTop);
        int popupSpaceFullYIn =
            Math.min(maxHeight + dp2Px(context, 10) + getArrowHeight(), realAnchorTop - anchorSize[1] - rootViewVisibleFrame.top);
        ViewGroup.LayoutParams layoutParams = popupViews.getAnchorView().getLayoutParams();
        // The height is reset to WRAP_CONTENT first so each call starts unclamped. A limit set by
        // an earlier call only stays if this call sets it again.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupViews.getAnchorView().setLayoutParams(layoutParams);
        switch (gravity) {
          case Gravity.LEFT:
          case Gravity.RIGHT:
            // windowHeight is the part of the popup outside the anchor view: 48dp plus the arrow,
            // plus the content layout's height less 14dp. Subtracting it from the available space
            // gives the height the anchor view may have.
            windowHeight = dp2Px(context, 48) + getArrowHeight();
            if (popupViews.getContentLayout() != null) {
              windowHeight += popupViews.getContentLayout().getMeasuredHeight() - dp2Px(context, 14);
            }
            // A side popup is centered vertically, so it may use the room above, the room below
            // and the anchor's own height, less a 20dp allowance.
            if (getPopupWindowSize().getHeight() > popupSpaceFullYIn + popupSpaceFullYOut + anchorSize[1] - dp2Px(context, 20)) {
              layoutParams.height = popupSpaceFullYIn + popupSpaceFullYOut + anchorSize[1] - windowHeight;
              popupViews.getAnchorView().setLayoutParams(layoutParams);
            }
            break;
          case Gravity.TOP:
          case Gravity.TOP | Gravity.LEFT:
          case Gravity.TOP | Gravity.RIGHT:
            windowHeight = dp2Px(context, 38) + getArrowHeight();
            if (popupViews.getContentLayout() != null) {
              windowHeight += popupViews.getContentLayout().getMeasuredHeight() - dp2Px(context, 14);
            }
            // A TOP-gravity popup hangs below the anchor, so only the room below counts.
            if (getPopupWindowSize().getHeight() > popupSpaceFullYOut - dp2Px(context, 10)) {
              layoutParams.height = popupSpaceFullYOut - windowHeight;
              popupViews.getAnchorView().setLayoutParams(layoutParams);
            }
            break;
          case Gravity.BOTTOM:
          case Gravity.BOTTOM | Gravity.LEFT:
          case Gravity.BOTTOM | Gravity.RIGHT:
            windowHeight = dp2Px(context, 38) + getArrowHeight();
            if (popupViews.getContentLayout() != null) {
              windowHeight += popupViews.getContentLayout().getMeasuredHeight() - dp2Px(context, 14);
            }
            if (getPopupWindowSize().getHeight() > popupSpaceFullYIn - dp2Px(context, 10)) {
              layoutParams.height = popupSpaceFullYIn - windowHeight;
              popupViews.getAnchorView().setLayoutParams(layoutParams);
              // The popup height has changed after the clamp, so y1 is computed again from a fresh
              // getPopupWindowSize() to keep the popup directly above the anchor.
              y1 = -hh - getPopupWindowSize().getHeight() - getArrowHeight();
            }
            break;
          default:
            break;
        }
      }

      // The caller's offsets are added on top of the gravity-based ones. Gravity.LEFT makes x
      // count from the anchor's left edge.
      showAsDropDown(anchor, x1 + offsetX, y1 + offsetY, Gravity.LEFT);
    }
  }

  @Override
  public void layoutHorizontal(View anchor, int offsetX, int offsetY) {
    if (VRomVersionUtils.isNotOverseasOrBlurReady(context)) {
      super.layoutHorizontal(anchor, offsetX, offsetY);
    } else {
      int location[] = new int[2];
      anchor.getLocationInWindow(location);
      int anchorSize[] = {anchor.getMeasuredWidth(), anchor.getMeasuredHeight()};
      // Horizontal room on each side of the anchor, in window coordinates, after keeping
      // screenEdgeMargin free at the screen edge.
      int leftSpace = location[0] - screenEdgeMargin;
      int rightSpace = anchor.getRootView().getMeasuredWidth() - location[0] - anchorSize[0] - screenEdgeMargin;
      boolean offsetCenterAndTipViewCenter = true;
      if (anchor.getRootWindowInsets() != null) {
        if (anchor.getRootWindowInsets() != null) {
          // Only the right stable inset is removed from rightSpace. leftSpace keeps any left
          // inset.
          rightSpace = rightSpace - anchor.getRootWindowInsets().getStableInsetRight();
        }
      }
      int rootMeasuredWidth = anchor.getRootView().getMeasuredWidth();
      if (anchor.getRootWindowInsets() != null) {
        // The usable root width excludes both stable insets.
        rootMeasuredWidth = rootMeasuredWidth - (anchor.getRootWindowInsets().getStableInsetRight()
            + anchor.getRootWindowInsets().getStableInsetLeft());
      }
      switch (gravity) {
        case Gravity.RIGHT:
          // RIGHT gravity places the popup left of the anchor, so its width is capped by the room
          // on the left less the arrow, and by popupMaxWidth.
          int startW = Math.min(leftSpace - getArrowHeight(), popupMaxWidth);
          if (popupViews.getSubtitleText() != null) {
            popupViews.getSubtitleText().setMaxWidth(startW - popupViews.getExtraWidth());
          }
          if (popupViews.getTitleText() != null) {
            popupViews.getTitleText().setMaxWidth(startW - popupViews.getExtraWidth());
          }
          if (popupViews.getLeftButtonText() != null && popupViews.getRightButtonText() != null) {
            // Two buttons share the text width less a 16dp gap. Example: startW 300, extraWidth 40
            // and 16dp of 48px give each button a maximum of (300-40-48)/2 = 106.
            popupViews.getLeftButtonText().setMaxWidth((startW - popupViews.getExtraWidth() - dp2Px(context, 16)) / 2);
            popupViews.getRightButtonText().setMaxWidth((startW - popupViews.getExtraWidth() - dp2Px(context, 16)) / 2);
          } else if (popupViews.getLeftButtonText() != null) {
            popupViews.getLeftButtonText().setMaxWidth(startW - popupViews.getExtraWidth());
          }
          break;
        case Gravity.LEFT:
          // LEFT gravity places the popup right of the anchor, so the right-hand room is used.
          // Button widths are not capped in this case.
          int endW = Math.min(rightSpace - getArrowHeight(), popupMaxWidth);
          if (popupViews.getSubtitleText() != null) {
            popupViews.getSubtitleText().setMaxWidth(endW - popupViews.getExtraWidth());
          }
          if (popupViews.getTitleText() != null) {
            popupViews.getTitleText().setMaxWidth(endW - popupViews.getExtraWidth());
          }
          break;
        case Gravity.TOP | Gravity.RIGHT:
        case Gravity.BOTTOM | Gravity.RIGHT:
          // The distance from the left limit to the popup's right edge, which showAtAnchor sets at
          // the anchor's center plus ARROW_EDGE_MARGIN.
          int targetLeftPos = leftSpace + (anchorSize[0]) / 2 + ARROW_EDGE_MARGIN;
          int maxWidth = Math.min(rootMeasuredWidth - totalHorizontalMargin, popupMaxWidth);
          if (popupViews.getSubtitleText() != null) {
            popupViews.getSubtitleText().setMaxWidth(maxWidth - popupViews.getExtraWidth());
          }
          if (popupViews.getTitleText() != null) {
            popupViews.getTitleText().setMaxWidth(maxWidth - popupViews.getExtraWidth());
          }
          if (popupViews.getLeftButtonText() != null && popupViews.getRightButtonText() != null) {
            popupViews.getLeftButtonText().setMaxWidth((maxWidth - popupViews.getExtraWidth() - dp2Px(context, 16)) / 2);
            popupViews.getRightButtonText().setMaxWidth((maxWidth - popupViews.getExtraWidth() - dp2Px(context, 16)) / 2);
          } else if (popupViews.getLeftButtonText() != null) {
            popupViews.getLeftButtonText().setMaxWidth(maxWidth - popupViews.getExtraWidth());
          }
          // If the popup is wider than that distance, the popup moves right and the arrow moves
          // back by the same amount so it still points at the anchor. Example: maxWidth 600 and
          // targetLeftPos 400 move offsetX by +200 and set the arrow offset to -200.
          if (getPopupWindowSize().getWidth() > targetLeftPos) {
            setArrowOffset(-(maxWidth - targetLeftPos));
            offsetX = offsetX + (maxWidth - targetLeftPos);
          }
          break;
        case Gravity.TOP | Gravity.LEFT:
        case Gravity.BOTTOM | Gravity.LEFT:
          // Mirror of the right-aligned case: the room from the anchor's center minus the margin
          // out to the right limit, capped at popupMaxWidth.
          int targetRightPos = rightSpace + (anchorSize[0]) / 2 + ARROW_EDGE_MARGIN;
          targetRightPos = Math.min(targetRightPos, popupMaxWidth);
          int maxWidth2 = Math.min(rootMeasuredWidth - totalHorizontalMargin, popupMaxWidth);
          if (popupViews.getSubtitleText() != null) {
            popupViews.getSubtitleText().setMaxWidth(maxWidth2 - popupViews.getExtraWidth());
          }
          if (popupViews.getTitleText() != null) {
            popupViews.getTitleText().setMaxWidth(maxWidth2 - popupViews.getExtraWidth());
          }
          if (popupViews.getLeftButtonText() != null && popupViews.getRightButtonText() != null) {
            popupViews.getLeftButtonText().setMaxWidth((maxWidth2 - popupViews.getExtraWidth() - dp2Px(context, 16)) / 2);
            popupViews.getRightButtonText().setMaxWidth((maxWidth2 - popupViews.getExtraWidth() - dp2Px(context, 16)) / 2);
          } else if (popupViews.getLeftButtonText() != null) {
            popupViews.getLeftButtonText().setMaxWidth(maxWidth2 - popupViews.getExtraWidth());
          }
          if (getPopupWindowSize().getWidth() > targetRightPos) {
            setArrowOffset(maxWidth2 - targetRightPos);
            // Moves the popup left by maxWidth2 - targetRightPos, with a matching positive arrow
            // offset.
            offsetX = offsetX + targetRightPos - maxWidth2;
          }
          break;
        case Gravity.TOP:
        case Gravity.BOTTOM:
          // The widest popup that can be centered on the anchor: twice the smaller side room plus
          // the anchor width.
          int maxTmpWidth = Math.min(Math.min(leftSpace, rightSpace) * 2 + anchorSize[0], popupMaxWidth);
          int maxWidth3 = Math.min(rootMeasuredWidth - totalHorizontalMargin, popupMaxWidth);
          if (popupViews.getSubtitleText() != null) {
            popupViews.getSubtitleText().setMaxWidth(maxWidth3 - popupViews.getExtraWidth());
          }
          if (popupViews.getTitleText() != null) {
            popupViews.getTitleText().setMaxWidth(maxWidth3 - popupViews.getExtraWidth());
          }
          if (popupViews.getLeftButtonText() != null && popupViews.getRightButtonText() != null) {
            popupViews.getLeftButtonText().setMaxWidth((maxWidth3 - popupViews.getExtraWidth() - dp2Px(context, 16)) / 2);
            popupViews.getRightButtonText().setMaxWidth((maxWidth3 - popupViews.getExtraWidth() - dp2Px(context, 16)) / 2);
          } else if (popupViews.getLeftButtonText() != null) {
            popupViews.getLeftButtonText().setMaxWidth(maxWidth3 - popupViews.getExtraWidth());
          }
          int width = getPopupWindowSize().getWidth();
          if (width > maxTmpWidth) {
            // The popup is too wide to center, so it is pushed toward the side with more room.
            if (rightSpace <= leftSpace) {
              // If half the popup would pass the right limit, the popup's right edge is aligned
              // with that limit. Example: width 500, rightSpace 100 and anchor 100 give offsetX -=
              // 300 and an arrow offset of 100. Centering is then turned off in showAtAnchor so
              // the shift is not applied twice.
              if (width / 2 > rightSpace + anchorSize[0] / 2) {
                setArrowOffset(width / 2 - (rightSpace + anchorSize[0] / 2));
                offsetX = offsetX - (width - (rightSpace + anchorSize[0]));
                offsetCenterAndTipViewCenter = false;
              } else {
                setArrowOffset((maxWidth3 - maxTmpWidth) / 2);
                offsetX = offsetX - (maxWidth3 - maxTmpWidth) / 2;
              }
            } else {
              // The left side is tighter, so the popup moves right by half the excess and the
              // arrow moves left by the same amount.
              setArrowOffset(-(maxWidth3 - maxTmpWidth) / 2);
              offsetX = offsetX + (maxWidth3 - maxTmpWidth) / 2;
            }
          }
          break;
        default:
          break;
      }
      if (gravity == Gravity.RIGHT || gravity == Gravity.LEFT) {
        // Side popups show their arrow beside the content, so the window needs the arrow height as
        // extra width.
        setWidth(getPopupWindowSize().getWidth() + getArrowHeight());
      } else {
        setWidth(getPopupWindowSize().getWidth());
      }
      // Calls this class's showAtAnchor, which makes the same device check and so takes its
      // non-super branch here.
      showAtAnchor(anchor, offsetX, offsetY, offsetCenterAndTipViewCenter);
    }
  }
}
