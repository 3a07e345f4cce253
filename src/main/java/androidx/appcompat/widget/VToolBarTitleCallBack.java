/*
 * Declares the callbacks a toolbar title component uses to push changes back to its host. They
 * cover the main, centre and subtitle text, their colours and alpha, title visibility, and the
 * toolbar's background, background alpha and height. They also cover edit mode and the view used
 * as the blur parent.
 */
package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import callback.BaseCallBack;

public interface VToolBarTitleCallBack extends BaseCallBack {
    void callSetEditMode(boolean editMode);

    View callbackGetBlurParentView();

    void callbackUpdateCenterTitle(CharSequence charSequence);

    void callbackUpdateCenterTitleColor(ColorStateList colorStateList);

    void callbackUpdateCenterTitleViewAplha(float alpha);

    void callbackUpdateSubTitle(CharSequence charSequence);

    void callbackUpdateTitle(CharSequence charSequence);

    void callbackUpdateTitleColor(ColorStateList colorStateList);

    void callbackUpdateTitleTextViewAplha(float alpha);

    void callbackUpdateTitleTextViewVisibility(float visibility);

    boolean callbackUpdateVToolbarBackground(Drawable drawable);

    void callbackUpdateVToolbarBackgroundAlpha(float alpha);

    /**
     * Receives the height before and after the change, so the host can react to the difference.
     */
    void callbackVToolbarHeightChange(int oldHeight, int newHeight);

    void callbacksetBlurParentView(View view, float alpha);
}
