package app.cache6;

/** Told when a clean of junk files has finished, with the bytes freed. */
public interface CleanListener {
    void onCleanFinished(long size);
}
