/*
 * Decodes LZMA symbols from a RangeDecoder into an LzWindow while the window has space. At each
 * step the isMatch bit chooses between a literal byte and a copy. A copy uses either a new
 * distance read by decodeMatch or a remembered one chosen by decodeRep, and the window then
 * repeats reps[0] for the decoded length. State and tables carry over between decode calls.
 */
package lzma;

import java.io.IOException;

import lz.LzWindow;
import rangecoder.RangeDecoder;

public final class LzmaDecoder extends LzmaBase
{

    private final RangeDecoder rangeDecoder;
    private final LzWindow outWindow;

    private final LiteralDecoder literalDecoder;
    private final LenDecoder lenDecoder = new LenDecoder();
    private final LenDecoder repLenDecoder = new LenDecoder();

    public LzmaDecoder(final LzWindow outWindow, final RangeDecoder rangeDecoder, final int lc, final int lp,
            final int pb)
    {
        super(pb);
        this.outWindow = outWindow;
        this.rangeDecoder = rangeDecoder;
        this.literalDecoder = new LiteralDecoder(lc, lp);
        this.reset();
    }

    @Override
    public void reset()
    {
        super.reset();
        this.literalDecoder.reset();
        this.lenDecoder.reset();
        this.repLenDecoder.reset();
    }

    public void decode() throws IOException
    {
        this.outWindow.repeatPending();
        while (this.outWindow.hasSpace())
        {
            // posState is the low pb bits of the output position. It selects the column in
            // isMatch, isRep0Long and the length tables.
            int posState = this.outWindow.getPos() & this.pbMask;
            if (this.rangeDecoder.decodeBit(this.isMatch[this.state.get()],
                    posState) == 0)
                this.literalDecoder.decodeLiteral();
            else
            {
                int len;
                if (this.rangeDecoder
                        .decodeBit(this.isRep, this.state.get()) == 0)
                    len = this.decodeMatch(posState);
                else
                    len = this.decodeRep(posState);
                this.outWindow.repeat(this.reps[0], len);
            }
        }
        this.rangeDecoder.normalize();
    }

    private int decodeMatch(final int posState) throws IOException
    {
        int len;
        this.state.updateMatch();
        // A new match shifts the distance history down one place, dropping the oldest entry,
        // before reps[0] is overwritten.
        this.reps[3] = this.reps[2];
        this.reps[2] = this.reps[1];
        this.reps[1] = this.reps[0];
        len = this.lenDecoder.decode(posState);
        int posSlot = this.rangeDecoder.decodeBitTree(this.posSlot[getLenToPosState(len)]);
        // slots below 4 are the distance itself
        if (posSlot < 4)
        {
            this.reps[0] = posSlot;
        }
        else
        {
            // Slots from 4 up encode the top two bits and the bit count of the distance. Slot 9
            // gives numDirectBits 3 and a base of 3<<3 = 24, and the low 3 bits come from the
            // reverse bit tree posDecoders[5].
            int numDirectBits = (posSlot >> 1) - 1;
            this.reps[0] = ((2 | (posSlot & 1)) << numDirectBits);
            if (posSlot < 14)
                this.reps[0] |= this.rangeDecoder.decodeReverseBitTree(
                        this.posDecoders[posSlot - 4]);
            else
            {
                // upper bits are read directly, the lowest 4 bits through the align model
                this.reps[0] |= (this.rangeDecoder.decodeDirectBits(
                        numDirectBits - 4) << 4);
                this.reps[0] |= this.rangeDecoder.decodeReverseBitTree(this.align);
            }
        }
        return len;
    }

    private int decodeRep(final int posState) throws IOException
    {
        int len;
        // isRepG0 picks reps[0]; isRep0Long then separates a one-byte short rep from a rep with a
        // decoded length.
        if (this.rangeDecoder.decodeBit(this.isRepG0, this.state.get()) == 0)
        {
            if (this.rangeDecoder.decodeBit(
                    this.isRep0Long[this.state.get()],
                    posState) == 0)
            {
                this.state.updateShortRep();
                len = 1;
            }
            else
            {
                len = this.repLenDecoder.decode(posState);
                this.state.updateLongRep();
            }
        }
        else
        {
            // Choosing reps[1], reps[2] or reps[3] moves that entry to the front and shifts the
            // entries before it back one place. For reps[2], [a,b,c,d] becomes [c,a,b,d].
            int distance;
            if (this.rangeDecoder.decodeBit(this.isRepG1, this.state.get()) == 0)
            {
                distance = this.reps[1];
            }
            else
            {
                if (this.rangeDecoder
                        .decodeBit(this.isRepG2, this.state.get()) == 0)
                {
                    distance = this.reps[2];
                }
                else
                {
                    distance = this.reps[3];
                    this.reps[3] = this.reps[2];
                }
                this.reps[2] = this.reps[1];
            }
            this.reps[1] = this.reps[0];
            this.reps[0] = distance;
            len = this.repLenDecoder.decode(posState);
            this.state.updateLongRep();
        }
        return len;
    }

    public boolean isFinished()
    {
        // Reports true once reps[0] holds -1, the all-ones distance.
        return this.reps[0] == -1;
    }

    private class LiteralDecoder extends LiteralCoder
    {

        LiteralDecoder(int lc, int lp)
        {
            super(lc, lp);
            // 1 << lc + lp parses as 1 << (lc + lp), one table per context; lc 3 and lp 0 give 8.
            subDecoders = new LiteralSubcoder[1 << lc + lp];
            for (int i = 0; i < subDecoders.length; i++)
            {
                subDecoders[i] = new LiteralSubcoder();
            }
        }

        private final LiteralSubcoder[] subDecoders;

        private class LiteralSubcoder extends LiteralProbs
        {

            void decode() throws IOException
            {
                int symbol = 1;
                // When state.isLiteral() holds, the 8 bits are decoded plainly. symbol serves as
                // the tree node index: it starts at 1 and ends between 0x100 and 0x1FF, and its
                // low byte is the literal.
                if (LzmaDecoder.this.state.isLiteral())
                    do
                    {
                        symbol = (symbol << 1) | LzmaDecoder.this.rangeDecoder
                                .decodeBit(this.probs, symbol);
                    }
                    while (symbol < 0x100);
                else
                {
                    // literal decoded with the byte at distance reps[0] as context
                    int matchByte = LzmaDecoder.this.outWindow.getByte(
                            LzmaDecoder.this.reps[0]);
                    int offset = 0x100;
                    int matchBit;
                    int bit;
                    do
                    {
                        matchByte <<= 1;
                        matchBit = matchByte & offset;
                        bit = LzmaDecoder.this.rangeDecoder
                                .decodeBit(this.probs,
                                        offset + matchBit + symbol);
                        symbol = (symbol << 1) | bit;
                        // While decoded bits agree with the match byte, offset stays 0x100 and the
                        // match bit selects one half of the table. After the first mismatch,
                        // offset becomes 0 and the remaining bits use the plain tree entries.
                        offset &= ~matchBit ^ (0 - bit);
                    }
                    while (symbol < 0x100);
                }
                LzmaDecoder.this.outWindow.putByte((byte) symbol);
                LzmaDecoder.this.state.updateLiteral();
            }
        }

        void reset()
        {
            for (int i = 0; i < this.subDecoders.length; i++)
            {
                this.subDecoders[i].reset();
            }
        }

        void decodeLiteral() throws IOException
        {
            // The previous output byte, at distance 0, and the current position choose the literal
            // table.
            int index = getSubcoderIndex(LzmaDecoder.this.outWindow.getByte(0),
                    LzmaDecoder.this.outWindow.getPos());
            this.subDecoders[index].decode();
        }

    }

    private class LenDecoder extends LenCoder
    {
        int decode(int posState) throws IOException
        {
            // Lengths fall into three ranges. Choice bit 0 gives 2 to 9 from low; choice bit 1
            // gives 10 to 17 from mid; otherwise the 256-entry high tree gives 18 to 273.
            if (LzmaDecoder.this.rangeDecoder.decodeBit(this.choice, 0) == 0)
                return LzmaDecoder.this.rangeDecoder
                        .decodeBitTree(this.low[posState]) + 2;
            if (LzmaDecoder.this.rangeDecoder.decodeBit(this.choice, 1) == 0)
                return LzmaDecoder.this.rangeDecoder
                        .decodeBitTree(this.mid[posState]) + 10;
            return LzmaDecoder.this.rangeDecoder
                    .decodeBitTree(this.high) + 18;

        }
    }
}
