/*
 * Download button whose clicks run only the callback given to setResponseClick, once
 * ClickUtils.isValidClick accepts them; with no callback set, a click does nothing.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.appstore.utils.ClickUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AppIconDlgDownloadButton extends DownloadButton {

  private Function0<Unit> responseClick;

  public AppIconDlgDownloadButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onClick(View v) {
    if (!ClickUtils.isValidClick(v)) {
      return;
    }

    // Copied to a local so the null check and the call use the same reference.
    Function0<Unit> action = responseClick;
    if (action != null) action.invoke();
  }

  public final void setResponseClick(Function0<Unit> listener) {
    this.responseClick = listener;
  }
}
