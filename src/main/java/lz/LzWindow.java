package lz;

import java.io.IOException;

/**
 * The decoder's output window: the last dictSize bytes, which matches copy from. Output is taken
 * out with flush; decoding stops when the window reaches its limit, and a copy that did not fit is
 * finished by repeatPending on the next call.
 */
public final class LzWindow
{
    private final byte[] buf;
    private int start;
    private int pos;
    private int full;
    private int limit;
    private int pendingLen;
    private int pendingDist;

    public LzWindow(int dictSize)
    {
        buf = new byte[dictSize];
    }

    public void reset()
    {
        start = 0;
        pos = 0;
        full = 0;
        limit = 0;
        pendingLen = 0;
        buf[buf.length - 1] = 0x00;
    }

    /** Lets up to outMax more bytes be decoded before hasSpace turns false. */
    public void setLimit(int outMax)
    {
        limit = buf.length - pos <= outMax ? buf.length : pos + outMax;
    }

    public boolean hasSpace()
    {
        return pos < limit;
    }

    public boolean hasPending()
    {
        return pendingLen > 0;
    }

    public int getPos()
    {
        return pos;
    }

    /** The byte dist + 1 places back; 0 is the last byte written. */
    public int getByte(int dist)
    {
        int offset = pos - dist - 1;
        if (dist >= pos)
            offset += buf.length;
        return buf[offset] & 0xFF;
    }

    public void putByte(byte value)
    {
        buf[pos++] = value;
        if (full < pos)
            full = pos;
    }

    /** Copies len bytes from dist + 1 places back; a distance outside the written data is corrupt. */
    public void repeat(int dist, int len) throws IOException
    {
        if (dist < 0 || dist >= full)
            throw new IOException("corrupted lzma data: distance " + dist);
        int left = Math.min(limit - pos, len);
        pendingLen = len - left;
        pendingDist = dist;
        int back = pos - dist - 1;
        if (dist >= pos)
            back += buf.length;
        while (left-- > 0)
        {
            buf[pos++] = buf[back++];
            if (back == buf.length)
                back = 0;
        }
        if (full < pos)
            full = pos;
    }

    public void repeatPending() throws IOException
    {
        if (pendingLen > 0)
            repeat(pendingDist, pendingLen);
    }

    /** Copies the bytes decoded since the last flush into out; returns how many. */
    public int flush(byte[] out, int outOff)
    {
        int copySize = pos - start;
        if (pos == buf.length)
            pos = 0;
        System.arraycopy(buf, start, out, outOff, copySize);
        start = pos;
        return copySize;
    }
}
