/*
 * Declares a single callback that is handed an item's layout info together with the request option
 * it moved from and the one it moved to.
 */
package callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import option.RequestOption;
import swipe.ItemLayoutInfo;

/**
 * 状态转变回调
 */
public interface TransitionCallback {

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onTransition(@NonNull ItemLayoutInfo itemLayoutInfo,
            @NonNull RequestOption fromRequestOption, @NonNull RequestOption toRequestOption);
}
