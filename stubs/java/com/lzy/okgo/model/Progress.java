/*
 * Stand-in for OkGo's Progress (com.lzy.okgo), which is not served: how much of a download has arrived.
 */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    /** -1 when the server does not tell the size. */
    public long totalSize;
    /** The part arrived, 0 to 1. */
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
