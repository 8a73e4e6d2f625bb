/*
 * Fixed-size circular store of shorts: a writer appends blocks of any length with putAll and a
 * reader pulls fixed-size chunks with takeAll. The two indexes are the only state the sides share,
 * and each call reads the other side's index once into a local.
 */
package com.taltavik.rvs.viewer.util;

public class RingBuffer {
    private short mBuffer[];
    /**
     * Output array reused by every successful takeAll, so the caller must use or copy it before
     * the next take.
     */
    private short mTaken[];

    private int mCapacity;
    private int mTakeSize;

    private int mWriteIndex;
    private int mReadIndex;

    public RingBuffer(int capacity, int takeSize) {
        mCapacity = capacity;
        mTakeSize = takeSize;
        
        mBuffer = new short[capacity];
        mTaken = new short[takeSize];
        
        mWriteIndex = 0;
        mReadIndex = 0;
    }

    //one slot is kept free, so a full buffer never looks empty
    public boolean putAll(short []buf, int len) {
        int tmpIndex = mReadIndex;

        if (mWriteIndex >= tmpIndex) {
            if ((mWriteIndex + len + 1) <= mCapacity) {
                System.arraycopy(buf, 0, mBuffer, mWriteIndex, len);
                mWriteIndex += len;
                return true;
            } else {
                // Wrap case, where the block is split at the end of the array: with capacity 10,
                // write 7, read 4 and len 5, 13 % 10 = 3 < 4, so 3 shorts go to slots 7..9, 2 go
                // to slots 0..1, and the write index becomes 2.
                if (((mWriteIndex + len + 1) % mCapacity) < tmpIndex) {
                    System.arraycopy(buf, 0, mBuffer, mWriteIndex, (mCapacity - mWriteIndex));
                    if ((len - (mCapacity - mWriteIndex)) > 0) {
                        System.arraycopy(buf, (mCapacity - mWriteIndex), mBuffer, 0, (len - (mCapacity - mWriteIndex)));
                    }
                    mWriteIndex = (mWriteIndex + len) % mCapacity;
                    return true;
                }
            }
        } else {
            // The writer is behind the reader here, so the block must end strictly before
            // mReadIndex.
            if ((mWriteIndex + len) < tmpIndex) {
                System.arraycopy(buf, 0, mBuffer, mWriteIndex, len);
                mWriteIndex += len;
                return true;
            }
        }

        return false;
    }

    public short[] takeAll() {
        int tmpIndex = mWriteIndex;
        
        // Null here means empty; null further down means fewer than mTakeSize shorts are waiting,
        // so partial chunks are never returned.
        if (mReadIndex == tmpIndex) {
            return null;
        }

        if (mReadIndex < tmpIndex) {
            if ((mReadIndex + mTakeSize) <= tmpIndex) {
                System.arraycopy(mBuffer, mReadIndex, mTaken, 0, mTakeSize);
                mReadIndex += mTakeSize;
                return mTaken;
            }
        } else {
            if ((mReadIndex + mTakeSize) <= mCapacity) {
                System.arraycopy(mBuffer, mReadIndex, mTaken, 0, mTakeSize);
                mReadIndex = (mReadIndex + mTakeSize) % mCapacity;
                return mTaken;
            } else if (((mReadIndex + mTakeSize) % mCapacity) <= tmpIndex) {
                System.arraycopy(mBuffer, mReadIndex, mTaken, 0, (mCapacity - mReadIndex));
                System.arraycopy(mBuffer, 0, mTaken, (mCapacity - mReadIndex), (mTakeSize - (mCapacity - mReadIndex)));
                
                mReadIndex = (mReadIndex + mTakeSize) % mCapacity;
                return mTaken;
            }
        }
        
        return null;
    }
}
