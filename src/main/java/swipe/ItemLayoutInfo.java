/*
 * Interface that gives a non-null layout container and the spinner's position.
 */
package swipe;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface ItemLayoutInfo {
    @NonNull
    ViewGroup getLayout();

    //获取Spinner的位置
    int getSpinner();
}
