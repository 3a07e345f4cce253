/*
 * Cycles through a list of search carousel words on the main thread and pushes one word every 3.5
 * seconds to a weakly held callback. start() asks a SearchCarouselModel for words, and the model
 * answers through showCarouselWord. That method stores the entity, plays the first word if the
 * presenter is visible, and hands the whole entity to the view. Each play is driven by a single
 * TYPE_DISPLAY message on a main-looper Handler: advance() plays the current index, moves it
 * forward with wraparound, and posts the next delayed message. pause() and resume() toggle
 * visibility and cancel or re-post that message, while showWord jumps the cycle to a chosen word.
 */
package app.install.guide;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.model.SearchCarouselModel;
import com.vivo.appstore.model.data.SearchCarouselWordEntity;
import com.vivo.appstore.model.data.SearchCarouselWordEntity.SearchCarouselItem;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.SingletonHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import appstore.contract.PopupModel;
import appstore.contract.SearchCarouselCallback;
import appstore.contract.SearchCarouselView;

public class SearchCarouselPresenter implements SearchCarouselView {
    private static final int TYPE_DISPLAY = 1;

    private static final long DELAY_DISPLAY= 3500L;

    /**
     * Lazily creates the one shared presenter through the private constructor; callers reach it
     * through getInstance().
     */
    private static SingletonHolder<SearchCarouselPresenter> instanceHolder = new SingletonHolder<SearchCarouselPresenter>() {
        @Override
        protected SearchCarouselPresenter newInstance() {
            return new SearchCarouselPresenter();
        }
    };

    /**
     * Index in the entity's record list of the word to play next; it wraps back to 0 when it runs
     * past the end.
     */
    private int currentIndex = 0;
    /**
     * Set once a word has been played, and lets attachView replay at once; visible decides whether
     * a newly received entity starts playing immediately.
     */
    private boolean playing = false;
    private boolean visible = false;
    /**
     * Written by showCarouselWord and cleared by reset; while it is null, playWord fails and
     * scheduleNext posts nothing, so the cycle stops.
     */
    volatile private SearchCarouselWordEntity wordEntity;
    private PopupModel model;
    /**
     * Held weakly so this long-lived singleton does not keep a detached view alive; every use
     * checks for a cleared reference.
     */
    private WeakReference<SearchCarouselCallback> viewRef;

    /**
     * Returns the first index whose word equals the given one, or -1. An empty or null word never
     * matches, so it always yields -1.
     */
    private int indexOfWord(List<SearchCarouselItem> recordList, String word) {
        for (int i = 0; i < recordList.size(); i++) {
            SearchCarouselItem item = recordList.get(i);
            String carouselWord = item.getWord();
            if (!TextUtils.isEmpty(word) && word.equals(carouselWord)) {
                return i;
            }
        }
        return -1;
    }

    public static SearchCarouselPresenter getInstance() {
        return instanceHolder.getInstance();
    }

    private SearchCarouselPresenter() {
    }

    /**
     * Bound to the main looper, so advance and every view callback run on the UI thread whichever
     * thread posts the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TYPE_DISPLAY) {
                advance();
            }
        }
    };

    /**
     * Only a successful play moves the index and schedules the next tick; if playWord fails (no
     * entity, null item, empty word), nothing is rescheduled here. Example: with three words and
     * index 2, a play moves the index to 3, which exceeds size - 1 = 2, so it wraps to 0.
     */
    private void advance() {
        // play current
        if (playWord()) {
            // set next
            currentIndex = currentIndex + 1;
            if (currentIndex > wordEntity.getRecordList().size() - 1) {
                currentIndex = 0;
            }
            // schedule next
            scheduleNext();
        }
    }

    private boolean playWord() {
        if (wordEntity == null || CommonUtils.isEmptyList(wordEntity.getRecordList())) {
            AppLog.logError("AppStore.SearchCarouselPresenter", "stop playing carousel word, this:" + this);
            return false;
        }
        // Guards against the list having shrunk since the index was set, for instance when a new
        // entity has fewer words.
        if (currentIndex > wordEntity.getRecordList().size() - 1) {
            currentIndex = 0;
        }
        playing = true;
        SearchCarouselItem item = wordEntity.getRecordList().get(currentIndex);
        if (item == null) {
            return false;
        }
        String carouselWord = item.getWord();
        AppLog.logInfo("AppStore.SearchCarouselPresenter", "playing carousel word:" + carouselWord + ",index:" + currentIndex);
        if (TextUtils.isEmpty(carouselWord)) {
            return false;
        }
        if (viewRef != null) {
            SearchCarouselCallback view = viewRef.get();
            if (view != null) {
                // The switch value is read on every play, with 1 used when it is unset, and is
                // passed along with the item so the view decides how to use it.
                boolean hasAllFlags = CommonUtils.hasAllFlags(PrefsRegistry.getDefaultPrefs().getLong("KEY_SEARCH_PAGE_ELEM_SW",
                        1L), 1L);
                view.onCarouselItemClick(item, hasAllFlags);
            }
        }
        return true;
    }

    /**
     * Drops the entity too, so any tick still delivered afterwards finds no words and stops.
     */
    private void reset() {
        playing = false;
        currentIndex = 0;
        wordEntity = null;
    }

    private void notifyView() {
        if (viewRef != null) {
            SearchCarouselCallback view = viewRef.get();
            if (view != null) {
                view.onCarouselWords(wordEntity);
            }
        }
    }

    private void scheduleNext() {
        // The hasMessages check keeps at most one pending tick, so repeated resume calls do not
        // speed the carousel up.
        if (wordEntity != null && !handler.hasMessages(TYPE_DISPLAY)) {
            Message msg = Message.obtain(handler, TYPE_DISPLAY);
            handler.sendMessageDelayed(msg, DELAY_DISPLAY);
        }
    }

    private void cancelScheduled() {
        handler.removeMessages(TYPE_DISPLAY);
    }

    /**
     * Jumps to the given word and plays it right away. An existing entry is reused; otherwise a
     * new item holding only the word is inserted at the head of the entity's own list, so it stays
     * in later cycles. Nothing happens before an entity has arrived.
     */
    public void showWord(String word) {
        if (wordEntity == null) {
            return;
        }
        handler.removeMessages(TYPE_DISPLAY);
        List<SearchCarouselItem> recordList = wordEntity.getRecordList();
        int index = indexOfWord(recordList, word);
        if (index != -1) {
            currentIndex = index;
        } else {
            recordList.add(0, new SearchCarouselItem(word, "", "", "", 0, 0));
            currentIndex = 0;
        }
        // Posted with no delay instead of calling advance directly, so the play still goes through
        // the handler after the pending tick was removed.
        Message msg = Message.obtain(handler, TYPE_DISPLAY);
        handler.sendMessage(msg);
    }

    public void pause() {
        cancelScheduled();
        visible = false;
    }

    public void resume() {
        visible = true;
        scheduleNext();
    }

    /**
     * Replacing the reference drops any earlier view. With immediate true and a word already
     * played, the pending tick is replaced by an instant advance, and the new view also receives
     * the full entity.
     */
    public void attachView(SearchCarouselCallback searchCarouselCallback, boolean immediate) {
        viewRef = new WeakReference<>(searchCarouselCallback);
        if (playing && immediate) {
            handler.removeMessages(TYPE_DISPLAY);
            advance();
            notifyView();
        }
    }

    @Override
    public void destroy() {
        cancelScheduled();
        reset();
    }

    @Override
    public void start() {
        playing = false;
        currentIndex = 0;
        if (model == null) {
            model = new SearchCarouselModel(this);
        }
        model.start();
    }

    @Override
    public void showCarouselWord(SearchCarouselWordEntity searchCarouselWordEntity) {
        AppLog.logInfo("AppStore.SearchCarouselPresenter", "receive entity:" + searchCarouselWordEntity + ",this:" + this);
        this.wordEntity = searchCarouselWordEntity;
        this.currentIndex = 0;
        if (visible) {
            advance();
        }
        notifyView();
    }
}
