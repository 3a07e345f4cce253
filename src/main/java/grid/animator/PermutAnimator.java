package grid.animator;

/** Rearranges items into the new column count. */
public class PermutAnimator extends GridAnimator {
    @Override
    protected String type() {
        return "permut";
    }
}
