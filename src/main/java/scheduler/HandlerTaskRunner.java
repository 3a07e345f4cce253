/*
 * Runs each task on the given looper's thread by posting it as a handler message, and returns a
 * subscription that can remove tasks still pending.
 */
package scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import reactive.Subscription;

/**
 * 基于Handler实现的TaskRunner.
 *
 */
public class HandlerTaskRunner implements TaskRunner {
    private Handler handler;

    public HandlerTaskRunner(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public Subscription execute(Runnable runnable) {
        final Message message = Message.obtain(handler, runnable);
        // Tags every message with this runner so cancel can remove them by that token; tasks that
        // have already run are unaffected.
        message.obj = this;
        handler.sendMessage(message);

        return new Subscription() {
            @Override
            public void cancel() {
                // 取消会移除此执行器提交的所有未执行任务，无法识别特定任务
                handler.removeCallbacksAndMessages(message.obj);
            }

            @Override
            public void request(long n) {

            }
        };
    }
}
