package lzma;

/**
 * The coder's 12-state machine: states 0 to 6 follow a literal, 7 to 11 follow a match or a rep.
 * The state picks the row of isMatch, isRep and the rep-choice tables.
 */
final class LzmaState
{
    private static final int LIT_STATES = 7;

    private int state;

    void reset()
    {
        state = 0;
    }

    int get()
    {
        return state;
    }

    boolean isLiteral()
    {
        return state < LIT_STATES;
    }

    void updateLiteral()
    {
        // For example, state 8 (after a long rep) goes to 5, and state 11 goes to 5 as well.
        if (state <= 3)
            state = 0;
        else if (state <= 9)
            state -= 3;
        else
            state -= 6;
    }

    void updateMatch()
    {
        state = state < LIT_STATES ? 7 : 10;
    }

    void updateLongRep()
    {
        state = state < LIT_STATES ? 8 : 11;
    }

    void updateShortRep()
    {
        state = state < LIT_STATES ? 9 : 11;
    }
}
