package grid.animator;

/** Moves views to the new grid with a spring. */
public class SpringAnimator extends GridAnimator {
    @Override
    protected String type() {
        return "spring";
    }
}
