/*
 * Keeps keyed groups of animation configs and hands copies of them to a dispatcher that drives
 * them frame by frame. Key 0 serves the methods without a key, and the stored group acts as a
 * template: the dispatcher receives copies, which it later finds again by controller or by parent
 * group.
 */
package animation2;

import java.util.HashMap;

public class AnimationController {
    /**
     * Shared by every group of this controller; replacing it through setDispatcher does not move
     * groups already handed to the previous dispatcher.
     */
    private AnimationDispatcher dispatcher = new AnimationDispatcher();
    private final HashMap<Integer, AnimationGroup> groups = new HashMap<>();

    public void addAnimationToGroup(int key, AnimationConfig animation) {
        if (animation != null) {
            AnimationGroup group = groups.get(key);

            if (group == null) {
                // Created on first use of a key, so adding to an unknown key makes a new group.
                group = new AnimationGroup(this);

                groups.put(key, group);
            }

            group.addAnimation(animation);
        }
    }

    public void addAnimation(AnimationConfig animation) {
        addAnimationToGroup(0, animation);
    }

    public void setFrameListener(FrameListener listener) {
        dispatcher.frameListener = listener;
    }

    public AnimationDispatcher getDispatcher() {
        return dispatcher;
    }

    public void start() {
        startGroup(0);
    }

    public void startGroup(int key) {
        AnimationGroup group = groups.get(key);

        if (group != null) {
            // Removal and addition are both posted to the main thread in this order, so every
            // running group of this controller, of any key, is stopped before the new copy starts.
            dispatcher.removeGroups(this);
            dispatcher.addGroup(group.copy());
        }

    }

    public void restartGroup(int key) {
        AnimationGroup group = groups.get(key);

        if (group != null) {
            // Only copies of this key's group are dropped, leaving other groups of the controller
            // running.
            dispatcher.removeGroup(group);
            dispatcher.addGroup(group.copy());
        }
    }

    public void removeAnimationFromGroup(int key, AnimationConfig animation) {
        if (animation != null) {
            AnimationGroup group = groups.get(key);

            if (group != null) {
                // Changes the template only; a copy already running keeps its own list.
                group.removeAnimation(animation);
            }
        }
    }

    public void removeAnimation(AnimationConfig animation) {
        removeAnimationFromGroup(0, animation);
    }

    public void setDispatcher(AnimationDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setFrameRate(int rate) {
        dispatcher.setFrameRate(rate);
    }

    public void cancel() {
        // Drops the running copies of all groups of this controller.
        dispatcher.removeGroups(this);
    }

    public void cancelGroup(int key) {
        AnimationGroup group = groups.get(key);

        if (group != null) {
            dispatcher.removeGroup(group);
        }
    }

    public interface FrameListener {
        void onFrame(long frameTime);
    }

}
