/*
 * Shared state for an LZMA coder: the adaptive probability tables read by the range coder, the
 * state machine, and the four most recent match distances. reset hands every table to
 * RangeCoder.initProbs and zeroes the distances. The inner LiteralCoder and LenCoder hold the
 * tables for literals and match lengths.
 */
package lzma;

import rangecoder.RangeCoder;

abstract class LzmaBase
{

    static final int kNumRepDistances = 4;
    static final int kNumStates = 12;

    final LzmaState state;

    /**
     * Maps a match length to one of the four posSlot contexts. Lengths 2, 3 and 4 give 0, 1 and 2,
     * and every length from 5 up gives 3.
     */
    static final int getLenToPosState(int len)
    {
        len -= 2;
        if (len < 4)
            return len;
        return 3;
    }

    final short[][] isMatch = new short[kNumStates][16];
    final short[] isRep = new short[kNumStates];
    final short[] isRepG0 = new short[kNumStates];
    final short[] isRepG1 = new short[kNumStates];
    final short[] isRepG2 = new short[kNumStates];
    final short[][] isRep0Long = new short[kNumStates][16];

    final short[][] posSlot = new short[4][64];
    /**
     * Holds one table per distance slot 4 to 13, indexed by slot minus 4, sized 2^((slot>>1)-1).
     * Slots 4 and 5 get 2 entries, up to 32 for slots 12 and 13.
     */
    final short[][] posDecoders = new short[][]{
            new short[2], new short[2],
            new short[4], new short[4],
            new short[8], new short[8],
            new short[16], new short[16],
            new short[32], new short[32], };
    final short[] align = new short[16];

    final int pbMask;
    final int reps[] = new int[kNumRepDistances];

    LzmaBase(int pb)
    {
        state = new LzmaState();
        // pb position bits become a mask; pb 2 yields 3, so positions cycle through four position
        // states.
        pbMask = (1 << pb) - 1;
    }

    void reset()
    {
        int i;
        for (i = 0; i < kNumRepDistances; i++)
        {
            reps[i] = 0;
        }
        state.reset();
        for (i = 0; i < isMatch.length; i++)
        {
            RangeCoder.initProbs(isMatch[i]);
        }
        RangeCoder.initProbs(isRep);
        RangeCoder.initProbs(isRepG0);
        RangeCoder.initProbs(isRepG1);
        RangeCoder.initProbs(isRepG2);
        for (i = 0; i < isRep0Long.length; i++)
        {
            RangeCoder.initProbs(isRep0Long[i]);
        }
        for (i = 0; i < posSlot.length; i++)
        {
            RangeCoder.initProbs(posSlot[i]);
        }
        for (i = 0; i < posDecoders.length; i++)
        {
            RangeCoder.initProbs(posDecoders[i]);
        }
        RangeCoder.initProbs(align);
    }

    abstract class LiteralCoder
    {

        private final int lc;
        private final int lpMask;

        LiteralCoder(int lc, int lp)
        {
            this.lc = lc;
            lpMask = (1 << lp) - 1;
        }

        abstract class LiteralProbs
        {
            final short[] probs;

            LiteralProbs()
            {
                probs = new short[0x300];
            }

            void reset()
            {
                RangeCoder.initProbs(probs);
            }
        }

        final int getSubcoderIndex(int prevByte, int pos)
        {
            // Picks a literal table from the low lp bits of the position and the top lc bits of
            // the previous byte. Example: lc 3, lp 0 and previous byte 0xE5 give index 7.
            return ((pos & lpMask) << lc) + (prevByte >> (8 - lc));
        }

    }

    abstract class LenCoder
    {
        final short[] choice;
        final short[][] low;
        final short[][] mid;
        final short[] high;

        LenCoder()
        {
            choice = new short[2];
            low = new short[16][8];
            mid = new short[16][8];
            high = new short[256];
        }

        void reset()
        {
            RangeCoder.initProbs(choice);
            for (int i = 0; i < low.length; i++)
                RangeCoder.initProbs(low[i]);
            for (int i = 0; i < low.length; i++)
                RangeCoder.initProbs(mid[i]);
            RangeCoder.initProbs(high);
        }
    }
}
