/*
 * Holds only a size limit, set once when the pool is built; nothing here allocates or recycles
 * buffers.
 */
package com.letv.loginsdk.network.volley.toolbox;

/**
 * Size limit of the buffers BasicNetwork may keep for reading answers.
 */
public class ByteArrayPool {

    private final int mSizeLimit;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }
}
