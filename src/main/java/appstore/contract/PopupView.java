/*
 * Popup contract for a page: show a PopupActInfo with non-null content, toggle visibility,
 * dismiss, and report show, click and close events with the same PopupActInfo. The overlay popup
 * is optional and defaults to a no-op.
 */
package appstore.contract;

import androidx.annotation.NonNull;

import com.vivo.appstore.model.jsondata.PopupActInfo;
import com.vivo.appstore.view.PresenterView;

public interface PopupView extends PresenterView<Object> {

    /**
     * 显示弹出窗口
     *
     */
    void showPopup(PopupActInfo popupActInfo, @NonNull String content);

    /**
     * Takes only a flag; the popup itself and its content are neither replaced nor dismissed
     * through this call.
     */
    void setPopupVisible(boolean popupVisible);

    /**
     * 消除弹出窗口
     *
     */
    void dismissPopup();

    /**
     * 展示出来了弹出窗口
     *
     */
    void onPopupShow(PopupActInfo popupActInfo);

    /**
     * 在弹出框上点击了
     *
     */
    void onPopupClick(PopupActInfo popupActInfo);

    /**
     * 关闭了弹出框
     *
     */
    void onPopupClose(PopupActInfo popupActInfo);

    /**
     * 显示悬浮弹框: a page without an overlay shows nothing.
     */
    default void showOverlayPopup(PopupActInfo popupActInfo) {
    }
}
