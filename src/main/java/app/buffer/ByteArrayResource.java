package app.buffer;

import androidx.annotation.NonNull;

import i1.j_2;

import o0.v_2;

/**
 * Resource view of a byte array. Its size is the array length, and recycle releases nothing.
 */
public class ByteArrayResource implements v_2<byte[]> {
  private final byte[] data;

  public ByteArrayResource(byte[] data) {
    this.data = j_2.d(data);
  }

  @NonNull
  @Override
  public byte[] get() {
    return data;
  }

  @NonNull
  @Override
  public Class<byte[]> b() {
    return byte[].class;
  }

  @Override
  public int getSize() {
    return data.length;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
