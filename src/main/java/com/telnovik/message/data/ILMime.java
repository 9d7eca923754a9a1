/*
 * Holds a MIME attachment as an in-memory byte stream. The bytes are either given directly or
 * pulled from a BeeInputStream up to a stated length, then served through the ByteArrayInputStream
 * methods.
 */
package com.telnovik.message.data;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * ILMime MIME attachment holding class.
 */
final public class ILMime extends ByteArrayInputStream implements Serializable
{
    public ILMime(BeeInputStream pIs, long pLength) throws IOException {
        super(readData(pIs, pLength));
    }

    private static byte[] readData(BeeInputStream pIs, long pLength) throws IOException {
        if (pLength < 0 || pLength > Integer.MAX_VALUE)
            throw new IOException("invalid MIME length: " + pLength);
        // Reads in chunks of at most 8192 bytes and shrinks the last chunk to the remaining count,
        // so no byte past pLength is consumed; for 20000 bytes the reads are 8192, 8192, then
        // 3616. A negative read count ends the loop, which gives a shorter array.
        int aChunkSize = (int)Math.min(pLength, 8192);
        ByteArrayOutputStream aOut = new ByteArrayOutputStream(aChunkSize);
        byte[] aChunk = new byte[aChunkSize];
        long aRemaining = pLength;
        while (aRemaining > 0) {
            if (aRemaining < aChunk.length)
                aChunk = new byte[(int)aRemaining];
            int aRead = pIs.read(aChunk);
            if (aRead < 0)
                break;
            aOut.write(aChunk, 0, aRead);
            aRemaining -= aRead;
        }
        return aOut.toByteArray();
    }

    public ILMime(byte[] pData) {
        super(pData);
    }

    public byte[] getData() {
        // buf is the stream's own internal array, not a copy, and write sends all of it however
        // much has been read.
        return this.buf;
    }

    public void write(BeeOutputStream pOs) throws IOException
    {
        pOs.write(this.buf);
    }
}
