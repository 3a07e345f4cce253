/*
 * Drives the app manager's update menu card, which shows either one icon with a count badge or a
 * container of app icons with its own badge. The constructor registers on the event bus and asks
 * UpdateIconsLoadManager for an async load. The resulting RedPointUpdate reaches onLoadComplete,
 * which picks the icons, saves them to preferences and hands them to updateViews. updateViews uses
 * lastIconCount to choose between a direct switch and playIconAnimation, and isAnimating stops
 * onSpEvent's delayed badge refresh from running mid-transition. onDestroy must be called to
 * unregister from the bus.
 */
package com.vivo.appstore.viewbinder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppUpdateActivity;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.manager.UpdateIconsLoadManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.notify.model.jsondata.RedPointUpdateAppListEntity;
import com.vivo.appstore.notify.model.jsondata.UpdateAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.FontScaleUtil;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.RedDotManager;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.view.BadgeNumView;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;

import org.greenrobot.eventbus.ThreadMode;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;

import app.model2.RedPointUpdate;

import app.analytics4.DataAnalyticsReporter;

import app.prefs.PrefsRegistry;
import app.prefs.SpChangeEvent;

public class AppManagerUpdateMenuItemBinder extends ItemViewBinder
        implements BaseViewBinder.OnItemViewClickListener {

    private static final String TAG = "AppManagerUpdateMenuItemBinder";
    private RelativeLayout rootLayout;
    private LinearLayout badgeContainer;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private BadgeNumView firstBadgeNum;
    private TextView updateTitle;
    private ImageView singleIcon;
    private BadgeNumView singleBadgeNum;
    /**
     * True from the start of updateViews until the animator set ends, or until the no-animation
     * path finishes.
     */
    private boolean isAnimating;
    /**
     * Base sizes are read once in initViews, so bindData scales from the original size each time
     * instead of compounding on an already scaled one.
     */
    private float singleBadgeBaseTextSize;
    private float updateTitleBaseTextSize;
    /**
     * Icons shown after the last update: -1 before any update, 0 for the single-icon layout,
     * otherwise the list size.
     */
    private int lastIconCount = -1;

    public AppManagerUpdateMenuItemBinder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        EventBus.getDefault().register(this);
        UpdateIconsLoadManager.getInstance().dispatchAsync(3, 1, null);
    }

    /**
     * A cubic Bezier from (0,0) to (1,1) with control points (0.33,0) and (0.67,1) gives a
     * symmetric ease-in, ease-out curve, which the set applies to its child animators.
     */
    private PathInterpolator createInterpolator() {
        Path path = new Path();
        path.moveTo(0, 0);
        path.cubicTo(0.33f, 0f, 0.67f, 1f, 1f, 1f);
        return new PathInterpolator(path);
    }

    /**
     * Cross-fades from hideView and hideBadge to showView. The hide fade runs from 0 to 200 ms,
     * and its views go GONE at its end. The show view becomes visible at 333 ms and fades in until
     * 599 ms, leaving a 133 ms gap with neither visible. The second icon slides in over the same
     * window, and the badge pops in from 400 to 666 ms, when isAnimating clears.
     */
    private void playIconAnimation(List<UpdateAppInfo> icons, final View hideView, final View hideBadge, final View showView) {
        final int iconCount = CommonUtils.isEmptyList(icons) ? 0 : icons.size();
        ValueAnimator hideViewAlphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(200);
        hideViewAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if (hideView != null) {
                    hideView.setAlpha(value);
                }
                if (hideBadge != null) {
                    hideBadge.setAlpha(value);
                }
            }
        });
        hideViewAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (hideView != null) {
                    hideView.setVisibility(View.GONE);
                }
                if (hideBadge != null) {
                    hideBadge.setVisibility(View.GONE);
                }
            }
        });
        // alpha
        ValueAnimator showViewAlphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        showViewAlphaAnimator.setDuration(266);
        showViewAlphaAnimator.setStartDelay(333);
        showViewAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                showView.setVisibility(View.VISIBLE);
                showView.setAlpha(0.0f);
                // Because images load only after the hide phase, when hide and show are the same
                // container the new images are swapped in while it is gone.
                if (iconCount > 0) {
                    // 设置图片URL
                    ImageOptions imageOptions =
                            new ImageOptions.Builder()
                                    .placeholder(R.drawable.image_default_icon_white)
                                    .error(R.drawable.image_default_icon_white)
                                    .roundCorner(true)
                                    .defaultHolder(R.drawable.ic_default_image_bg)
                                    .emptyHolder(R.drawable.ic_default_image_retry)
                                    .build();
                    imageOptions.setUrl(icons.get(0).getIcon());
                    ImageLoader.getInstance().displayImage(context, 0, firstIcon,
                            imageOptions);
                    // With exactly two icons, the first gets a border foreground and the second is
                    // shown. Otherwise the border is removed and the second icon hidden, so a
                    // change from two icons to one leaves no stale border.
                    if (icons.size() == 2) {
                        imageOptions.setUrl(icons.get(1).getIcon());
                        ImageLoader.getInstance().displayImage(context, 0, secondIcon,
                                imageOptions);
                        firstIcon.setForeground(AppManagerUpdateMenuItemBinder.this.context.getResources()
                                .getDrawable(R.drawable.ic_update_app_border));
                        secondIcon.setVisibility(View.VISIBLE);
                    } else {
                        firstIcon.setForeground(null);
                        secondIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
        showViewAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                showView.setAlpha(value);
            }
        });

        // translation
        Animator translationAnimator = null;
        if (iconCount == 2) {
            // translationX is in pixels: the second icon starts 39 px right of its place and
            // slides back to 0.
            translationAnimator = ObjectAnimator.ofFloat(secondIcon, "translationX", 39.0f, 0.0f).
                    setDuration(266);
            translationAnimator.setStartDelay(333);
        }

        // show red dot
        ValueAnimator showRedDotAnimator = null;
        if (iconCount > 0) {
            showRedDotAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(266);
            showRedDotAnimator.setStartDelay(400);
            showRedDotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Alpha and scale share the animated fraction, so the badge grows from nothing
                    // to full size while fading in.
                    float value = animation.getAnimatedFraction();
                    firstBadgeNum.setAlpha(value);
                    firstBadgeNum.setScaleX(value);
                    firstBadgeNum.setScaleY(value);
                }
            });
            showRedDotAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The count is read when the badge starts to appear, so it includes counts
                    // updated during the hide phase.
                    firstBadgeNum.setNum(RedDotManager.getTotalNum(0));
                }
            });
        }
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(createInterpolator());
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(hideViewAlphaAnimator);
        animatorList.add(showViewAlphaAnimator);
        if (translationAnimator != null) {
            animatorList.add(translationAnimator);
        }
        if (showRedDotAnimator != null) {
            animatorList.add(showRedDotAnimator);
        }
        animatorSet.playTogether(animatorList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
            }
        });
        // Posting defers the start until the root view's message queue runs it, after the current
        // main-thread work.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                animatorSet.start();
            }
        });
    }

    /**
     * The number goes to whichever badge belongs to the visible layout, and the other badge is
     * hidden. Mid-transition, while visibilities are still changing, this could pick the wrong
     * badge.
     */
    private void refreshRedNum() {
        int num = RedDotManager.getTotalNum(0);
        AppLog.logDebugObjects(TAG,"updateRedNum", num);
        if (badgeContainer.getVisibility() == View.VISIBLE) {
            firstBadgeNum.setNum(num);
            singleBadgeNum.hide();
        } else {
            singleBadgeNum.setNum(num);
            firstBadgeNum.hide();
        }
    }

    /**
     * With no icons on the first update, the card switches to the single icon without animation.
     * With no icons after an earlier update, the container fades out and the single icon fades in.
     * Icons after -1 or 0 fade the single icon out and the container in. Icons after icons fade
     * the container out and back in with the new images. The first path resets isAnimating itself
     * because no animator set will end it.
     */
    private void updateViews(List<UpdateAppInfo> icons) {
        isAnimating = true;
        if (CommonUtils.isEmptyList(icons)) {
            if (lastIconCount == -1) {
                badgeContainer.setVisibility(View.GONE);
                singleIcon.setVisibility(View.VISIBLE);
                singleBadgeNum.setNum(RedDotManager.getTotalNum(0));
                isAnimating = false;
            } else {
                playIconAnimation(icons, badgeContainer, firstBadgeNum, singleIcon);
            }
            lastIconCount = 0;
        } else {
            AppLog.logDebugWithTag(TAG, "updateViews set gone");
            if (lastIconCount == -1 || lastIconCount == 0) {
                playIconAnimation(icons, singleIcon, singleBadgeNum, badgeContainer);
            } else {
                playIconAnimation(icons, badgeContainer, firstBadgeNum, badgeContainer);
            }
            lastIconCount = icons.size();
        }
    }

    @Override
    public void onItemViewClick(BaseViewBinder holder, View view) {
        Intent intent = new Intent(context, AppUpdateActivity.class);
        // An existing AppUpdateActivity in the task is brought to the top, clearing those above
        // it, instead of a second copy being created. NEW_TASK allows starting from a non-activity
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (context instanceof Activity) {
            // The system animations are looked up by name in the android package. A missing one
            // yields 0, which overridePendingTransition treats as no animation for that side.
            int openEnterAnim = context.getResources().getIdentifier("task_open_enter", "anim", "android");
            int openExitAnim = context.getResources().getIdentifier("task_open_exit", "anim", "android");
            ((Activity) context).overridePendingTransition(openEnterAnim, openExitAnim);
        }
        DataAnalyticsReporter.reportEventJump("112|002|01|010",
                false, DataAnalyticsMap.newInstance().putKeyValue("button_type", String.valueOf(1)));
    }

    @Override
    protected void initViews(View itemView) {
        rootLayout = itemView.findViewById(R.id.container_ll);
        ViewExtensionsKt.setRoundCornerRadius(rootLayout, ScreenUtils.dpToPx(context, 12.0f));
        badgeContainer = itemView.findViewById(R.id.icon_view);
        firstIcon = itemView.findViewById(R.id.first_icon);
        secondIcon = itemView.findViewById(R.id.second_icon);
        firstBadgeNum = itemView.findViewById(R.id.icon_red_dot);
        updateTitle = itemView.findViewById(R.id.item_title);
        singleIcon = itemView.findViewById(R.id.single_icon);
        singleBadgeNum = itemView.findViewById(R.id.single_icon_red_dot);
        firstBadgeNum.setType(4);
        singleBadgeNum.setType(3);
        singleBadgeBaseTextSize = singleBadgeNum.getTextSize();
        updateTitleBaseTextSize = updateTitle.getTextSize();

        setOnItemViewClickListener(this);
    }

    /**
     * Must be called when the card goes away, or the bus keeps the registration made in the
     * constructor.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadComplete(RedPointUpdate event) {
        // Only an event with an update count of 1 and a non-null entity changes the icons; other
        // events are only logged.
        if (event.getUpdateCount() == 1 && event.getEntity() != null) {
            updateViews(pickTopUpdateApps(event.getEntity().getUpdateAppList()));
        }
        AppLog.logDebugObjects(TAG, "event entry", event.getUpdateCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpEvent(SpChangeEvent event) {
        // A change to any of the four update count or package list keys schedules a badge refresh
        // 200 ms later, which is skipped if an icon animation is running at that moment.
        if ("UPDATE_APPS_NUM".equals(event.key) ||
                "UPDATE_GAMES_NUM".equals(event.key) ||
                "UPDATE_APPS_PKG_NAME_LIST".equals(event.key) ||
                "UPDATE_GAMES_PKG_NAME_LIST".equals(event.key)) {
            MainHandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAnimating) {
                        refreshRedNum();
                    }
                }
            }, 200);
        }
    }

    @Override
    protected void bindData(Object object) {
        super.bindData(object);
        // The first badge is sized from a fixed dimension resource and the other views from the
        // sizes saved in initViews, each passed through the font scale.
        firstBadgeNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FontScaleUtil.scaleFontSize(context.getResources().getDimensionPixelSize(R.dimen.app_store_32px)));
        singleBadgeNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FontScaleUtil.scaleFontSize(singleBadgeBaseTextSize));
        updateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontScaleUtil.scaleFontSize(updateTitleBaseTextSize));
    }

    /**
     * With 1 top app and 5 others, the result is the top app plus 1 random other. With 3 top apps,
     * it is 2 random top apps and no others. With no top apps, pickRandom is asked for 2 of the
     * others. Top apps keep their list order when there are at most two.
     */
    protected List<UpdateAppInfo> pickTopUpdateApps(List<UpdateAppInfo> apps) {
        // Returns null without touching preferences, so a list saved by an earlier call stays.
        if (CommonUtils.isEmptyList(apps)) {
            return null;
        }
        List<UpdateAppInfo> topApps = new ArrayList<>();
        List<UpdateAppInfo> otherApps = new ArrayList<>();

        for (UpdateAppInfo appInfo : apps) {
            if (appInfo.isTopApp()) {
                topApps.add(appInfo);
            } else {
                otherApps.add(appInfo);
            }
        }

        List<UpdateAppInfo> resultApps = new ArrayList<>();
        if (topApps.size() <= 2) {
            resultApps.addAll(topApps);
            int otherSize = 2 - topApps.size();
            if (otherSize > 0 && !CommonUtils.isEmptyList(otherApps)) {
                resultApps.addAll(CommonUtils.pickRandom(otherApps, otherSize));
            }
        } else {
            resultApps.addAll(CommonUtils.pickRandom(topApps, 2));
        }

        // 保存结果到 SP
        String jsonString = null;
        // An empty result is stored as a null string rather than as JSON for an empty list.
        if (!CommonUtils.isEmptyList(resultApps)) {
            jsonString = JsonUtil.toJsonSafely(new RedPointUpdateAppListEntity(resultApps));
        }
        PrefsRegistry.getDefaultPrefs().putString("KEY_APP_MANAGER_UPDATE_ICONS", jsonString);
        return resultApps;
    }
}
