/*
 * Connects a writer thread to a reader thread through a fixed-size circular byte buffer guarded by
 * one ReentrantLock and Condition. Writers block until their whole chunk fits, readers block with
 * a growing timeout until data arrives, and each read or write signals the other side on exit.
 * Closing wakes both: writers then fail with -1, while readers first drain what is buffered.
 */
package pipe;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class RingBufferPipe implements Pipe {

    private byte[] buffer;
    public int capacity;
    /**
     * readPos and writePos are running counters, not indexes: their difference is the buffered
     * byte count and pos % capacity the slot; they fold back only when a reader finds the pipe
     * empty.
     */
    public int readPos;
    public int writePos;
    public int bytesRead;
    private boolean closed;

    private ReentrantLock lock = new ReentrantLock();
    private Condition condition;
    /**
     * Only 2 has an effect: it enables the progress report after a successful read.
     */
    private int mode = 0;

    public RingBufferPipe(int capacity) {
        this(capacity, 0);
    }

    public RingBufferPipe(int capacity, int mode) {
        condition = lock.newCondition();
        buffer = new byte[capacity];
        this.capacity = capacity;

        bytesRead = readPos = writePos = 0;
        this.mode = mode;
    }

    /**
     * All-or-nothing: waits until len bytes fit, then copies them. One slot stays free, so with
     * capacity 8 and 5 buffered, free space is 8 - 5 - 1 = 2 and a 3-byte write waits. Returns -1
     * for a null or empty buffer, a closed pipe or an interrupt.
     */
    private int writeBytes(byte[] buffer, int offset, int len) {
        if (buffer == null || buffer.length < 1 || closed()) {
            return -1;
        }
        try {
            lock.lock();
            while ((capacity - (writePos - readPos) - 1) < len) {
                if (closed()) {
                    return -1;
                }

                try {
                    // Timed so the closed flag is rechecked at least every 2 seconds.
                    condition.await(2000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }

            for (int i = 0; i < len; i++) {
                int posBuffer = (writePos % capacity);
                this.buffer[posBuffer] = buffer[offset + i];
                writePos++;
            }

            return len;
        } finally {
            condition.signalAll();
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    @Override
    public int readWithCallback(byte[] buffer, CancelableRunnableHelper callback) {
        if (buffer == null || buffer.length < 1) {
            return -1;
        }

        try {
            lock.lock();
            int waitTimes = 0;
            while (true) {
                final int available = writePos - readPos;
                if (available > 0) {
                    int len = Math.min(available, buffer.length);
                    for (int i = 0; i < len; i++) {
                        int posBuffer = (readPos % capacity);
                        buffer[i] = this.buffer[posBuffer];
                        readPos++;
                    }
                    bytesRead += len;
                    // report read progress
                    if (available < 256 * 1024 && mode == 2 && callback != null) {
                        callback.onProgress(0, bytesRead);
                    }
                    return len;
                }

                if (closed()) {
                    return -1;
                }

                // buffer drained, reset the read and write positions
                if (callback != null) {
                    callback.onProgress(0, bytesRead);
                }
                // Safe because the pipe is empty: with capacity 8 and writePos 21, both become 5
                // and the next byte still lands in slot 5.
                readPos = writePos = writePos % capacity;

                waitTimes++;
                try {
                    // Backoff of 200, 400, 600 ms and so on, capped at 2000 ms from the tenth
                    // wait.
                    long waitTime = 200 * waitTimes < 2000 ? 200 * waitTimes : 2000;
                    condition.await(waitTime, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }

        } finally {
            condition.signalAll();
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }

        try {
            lock.lock();
            // Set under the lock and then signalled, so blocked writers and readers wake and see
            // it.
            closed = true;
        } finally {
            condition.signalAll();
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    @Override
    public boolean closed() {
        try {
            lock.lock();
            return closed;
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    @Override
    public Pipe copy() {
        return clone();
    }

    @Override
    public int readRangeWithCallback(byte[] buffer, int start, int len, CancelableRunnableHelper callback) {
        if (buffer == null || buffer.length < 1) {
            return -1;
        }

        try {
            lock.lock();
            int waitTimes = 0;
            while (true) {
                final int available = writePos - readPos;
                if (available > 0) {
                    len = Math.min(available, len);
                    for (int i = start; i < start + len; i++) {
                        int posBuffer = (readPos % capacity);
                        buffer[i] = this.buffer[posBuffer];
                        readPos++;
                    }
                    bytesRead += len;
                    // report read progress
                    if (available < 256 * 1024 && mode == 2) {
                        callback.onProgress(0, bytesRead);
                    }
                    return len;
                }

                if (closed()) {
                    return -1;
                }

                // buffer drained, reset the read and write positions
                callback.onProgress(0, bytesRead);
                readPos = writePos = writePos % capacity;

                waitTimes++;
                try {
                    long waitTime = 200 * waitTimes < 2000 ? 200 * waitTimes : 2000;
                    condition.await(waitTime, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }

        } finally {
            condition.signalAll();
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    @Override
    public RingBufferPipe clone() {
        return new RingBufferPipe(capacity, mode);
    }

    @Override
    public int read(byte[] buffer) {
        return PipeUtil.read(this, buffer);
    }

    @Override
    public int write(byte[] buffer, int offset, int len) {
        if (len < capacity) {
            return writeBytes(buffer, offset, len);
        }

        int result = 0;
        while (len > 0) {
            int writeLen = Math.min(len, Math.max(1, Math.min(10 * 1024, capacity - 1)));
            int count = writeBytes(buffer, offset, writeLen);
            if (count == -1) {
                break;
            }
            offset += count;
            len -= count;
            result += count;
        }
        return result;
    }


}
