package rangecoder;

/**
 * Constants shared by the range coder: 11-bit probabilities that start at one half and move by
 * 1/32 of their distance to 0 or 2048 on each decoded bit.
 */
public abstract class RangeCoder
{
    static final int SHIFT_BITS = 8;
    static final int TOP_MASK = 0xFF000000;
    static final int BIT_MODEL_TOTAL_BITS = 11;
    static final int BIT_MODEL_TOTAL = 1 << BIT_MODEL_TOTAL_BITS;
    static final short PROB_INIT = (short) (BIT_MODEL_TOTAL / 2);
    static final int MOVE_BITS = 5;

    public static final void initProbs(short[] probs)
    {
        java.util.Arrays.fill(probs, PROB_INIT);
    }
}
