package rangecoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bits from an LZMA range-coded stream. The stream starts with a zero byte and the 32-bit
 * initial code; a new byte is shifted in whenever the range drops below 2^24.
 */
public final class RangeDecoder extends RangeCoder
{
    private final DataInputStream in;
    private int range = 0xFFFFFFFF;
    private int code;

    public RangeDecoder(InputStream in) throws IOException
    {
        this.in = new DataInputStream(in);
        if (this.in.readUnsignedByte() != 0x00)
            throw new IOException("corrupted range coder header");
        code = this.in.readInt();
    }

    /** The stream ended cleanly when the code has come back to zero. */
    public boolean isFinished()
    {
        return code == 0;
    }

    public void normalize() throws IOException
    {
        if ((range & TOP_MASK) == 0)
        {
            code = (code << SHIFT_BITS) | in.readUnsignedByte();
            range <<= SHIFT_BITS;
        }
    }

    public int decodeBit(short[] probs, int index) throws IOException
    {
        normalize();
        int prob = probs[index];
        int bound = (range >>> BIT_MODEL_TOTAL_BITS) * prob;
        // unsigned compare of code and bound
        if ((code ^ 0x80000000) < (bound ^ 0x80000000))
        {
            range = bound;
            probs[index] = (short) (prob + ((BIT_MODEL_TOTAL - prob) >>> MOVE_BITS));
            return 0;
        }
        range -= bound;
        code -= bound;
        probs[index] = (short) (prob - (prob >>> MOVE_BITS));
        return 1;
    }

    /** A tree of probs.length entries, high bit first; for example 8 entries give 3 bits. */
    public int decodeBitTree(short[] probs) throws IOException
    {
        int symbol = 1;
        do
        {
            symbol = (symbol << 1) | decodeBit(probs, symbol);
        }
        while (symbol < probs.length);
        return symbol - probs.length;
    }

    /** The same tree read low bit first. */
    public int decodeReverseBitTree(short[] probs) throws IOException
    {
        int symbol = 1;
        int i = 0;
        int result = 0;
        do
        {
            int bit = decodeBit(probs, symbol);
            symbol = (symbol << 1) | bit;
            result |= bit << i++;
        }
        while (symbol < probs.length);
        return result;
    }

    /** count bits at a fixed probability of one half. */
    public int decodeDirectBits(int count) throws IOException
    {
        int result = 0;
        while (count-- > 0)
        {
            normalize();
            range >>>= 1;
            int t = (code - range) >>> 31;
            code -= range & (t - 1);
            result = (result << 1) | (1 - t);
        }
        return result;
    }
}
