/*
 * Decompresses a gzip byte array in one call: inflate checks and skips the header, sizes the
 * output from the trailer's length field, then decodes deflate blocks until one has the final flag
 * set. Stored blocks are copied directly, while fixed and dynamic blocks get Huffman trees from
 * buildHuffman and are decoded by inflateBlock. All decoding state sits in static fields shared by
 * the helpers, so inflate is synchronized and clears that state when it ends. The helpers only
 * work during an inflate call.
 */
package unnamed;

import java.io.IOException;

public final class Decompressor
{
    /**
     * Compressed bytes and the index of the next byte not yet loaded.
     */
    private static byte[] input;
    private static int pos;
    /**
     * Byte last loaded by the bit readers; bitCount is how many of its bits have been used, and
     * zero means the next read loads a new byte.
     */
    private static int bitBuf;
    private static int bitCount;
    /**
     * Output sized from the trailer; back-references copy from earlier positions in it.
     */
    private static byte[] output;
    private static int outPos;
    /**
     * Deflate length and distance tables, indexed by symbol minus 257 and by distance symbol,
     * built fresh for each call.
     */
    private static byte[] lengthExtraBits;
    private static short[] lengthBase;
    private static byte[] distExtraBits;
    private static short[] distBase;
    private static byte[] codeLengthOrder;

    public static synchronized byte[] inflate(byte[] input) throws IOException
    {
        try
        {
            Decompressor.input = input;
            // readBits is little-endian, so the two gzip ID bytes are checked as one 16-bit value,
            // then compression method 8, deflate.
            if (readBits(16) != 35615 || readBits(8) != 8)
            {
                throw new IOException("Invalid GZIP format");
            }

            final int flags = readBits(8);
            // Skips modification time, extra flags and OS; the flag tests then skip the extra
            // field, the zero-terminated name and comment, and the header CRC.
            Decompressor.pos += 6;
            if ((flags & 0x4) != 0x0)
            {
                Decompressor.pos += readBits(16);
            }
            if ((flags & 0x8) != 0x0)
            {
                while (Decompressor.input[Decompressor.pos++] != 0)
                {
                }
            }
            if ((flags & 0x10) != 0x0)
            {
                while (Decompressor.input[Decompressor.pos++] != 0)
                {
                }
            }
            if ((flags & 0x2) != 0x0)
            {
                Decompressor.pos += 2;
            }

            // The uncompressed size is stored in the last four bytes
            final int savedPos = Decompressor.pos;
            Decompressor.pos = Decompressor.input.length - 4;
            // Every header read was a whole number of bytes, so bitCount is zero and the trailer
            // is read byte-aligned, low half first.
            final int outputSize = readBits(16) | readBits(16) << 16;
            // A deflate stream expands its input by at most 1032:1
            if (outputSize < 0
                || outputSize > (long) Decompressor.input.length * 1032L)
            {
                // Also reached when a size of 2^31 or more wraps negative.
                throw new IOException("Invalid GZIP size");
            }
            output = new byte[outputSize];
            Decompressor.pos = savedPos;

            lengthExtraBits = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2,
                                         2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, 99, 99};
            lengthBase = new short[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17,
                                     19,
                                     23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258, 0, 0};
            distExtraBits = new byte[]{0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5,
                                       6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};
            distBase = new short[]{1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65,
                                   97,
                                   129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289,
                                   16385,
                                   24577};
            codeLengthOrder = new byte[]{16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11,
                                         4, 12,
                                         3, 13, 2, 14, 1, 15};

            int lastBlock;
            do
            {
                // Block header: final-block bit, then a two-bit type where 0 is stored, 1 fixed, 2
                // dynamic and 3 invalid.
                lastBlock = readBits(1);
                final int blockType;
                if ((blockType = readBits(2)) == 0)
                {
                    // Stored block: continue at the next byte boundary
                    Decompressor.bitCount = 0;
                    final int storedLength = readBits(16);
                    // Consumes the one's-complement copy of the length.
                    readBits(16);
                    if (storedLength > Decompressor.input.length - Decompressor.pos
                        || storedLength > output.length - outPos)
                    {
                        throw new IOException("Invalid GZIP block");
                    }
                    System.arraycopy(Decompressor.input, Decompressor.pos,
                                     output, outPos, storedLength);
                    Decompressor.pos += storedLength;
                    Decompressor.outPos += storedLength;
                }
                else if (blockType == 1)
                {
                    fixedBlock();
                }
                else
                {
                    if (blockType != 2)
                    {
                        throw new IOException("Invalid GZIP block");
                    }
                    dynamicBlock();
                }
            }
            while (lastBlock == 0);
            return output;
        }
        catch (RuntimeException e)
        {
            // Corrupt or truncated data usually surfaces as an index exception in the helpers and
            // is reported here as an IOException.
            throw new IOException("Invalid GZIP data");
        }
        finally
        {
            // Clearing the static state lets the next call start at bit zero and frees the arrays.
            outPos = 0;
            bitCount = 0;
            bitBuf = 0;
            Decompressor.pos = 0;
            codeLengthOrder = null;
            distExtraBits = null;
            lengthExtraBits = null;
            output = null;
            Decompressor.input = null;
            distBase = null;
            lengthBase = null;
        }
    }

    /**
     * Fixed Huffman code: literal/length symbols get 8, 9, 7 and 8 bits by range, and all 32
     * distance symbols get 5 bits.
     */
    private static void fixedBlock()
    {
        final byte[] array = new byte[288];
        int i = 0;
        while (i < 144)
        {
            array[i] = 8;
            ++i;
        }
        while (i < 256)
        {
            array[i] = 9;
            ++i;
        }
        while (i < 280)
        {
            array[i] = 7;
            ++i;
        }
        while (i < 288)
        {
            array[i] = 8;
            ++i;
        }
        final int[] huffman = buildHuffman(array, 287);
        final byte[] distLengths = new byte[32];
        int j = 0;
        while (j < distLengths.length)
        {
            distLengths[j] = 5;
            ++j;
        }
        inflateBlock(huffman, buildHuffman(distLengths, 31));
    }

    private static void dynamicBlock()
    {
        // Counts are stored minus their minimums: 257-288 literal/length, 1-32 distance and 4-19
        // code-length codes.
        final int literalCount = readBits(5) + 257;
        final int distCount = readBits(5) + 1;
        final int codeLengthCount = readBits(4) + 4;
        final byte[] array = new byte[19];
        for (int i = 0; i < codeLengthCount; ++i)
        {
            // Lengths arrive in codeLengthOrder, which inflate must have set first; lengths not
            // sent stay zero.
            array[codeLengthOrder[i]] = (byte) readBits(3);
        }
        final int[] huffman = buildHuffman(array, 18);
        // Both tables are read with the same code-length tree, the literal/length lengths first.
        inflateBlock(buildHuffman(readCodeLengths(huffman, literalCount), literalCount - 1),
                     buildHuffman(readCodeLengths(huffman, distCount), distCount - 1));
    }

    /**
     * Decodes until end-of-block symbol 256; lower symbols are literal bytes, and higher ones
     * start a copy. Symbol 266, for example, gives base 13 plus one extra bit, so a length of 13
     * or 14.
     */
    private static void inflateBlock(final int[] literalTree, final int[] distanceTree)
    {
        int symbol;
        while ((symbol = decodeSymbol(literalTree)) != 256)
        {
            if (symbol > 256)
            {
                final int lengthIndex = symbol - 257;
                int length = lengthBase[lengthIndex];
                final byte lengthBits;
                if ((lengthBits = lengthExtraBits[lengthIndex]) > 0)
                {
                    length += readBits(lengthBits);
                }
                final int distSymbol = decodeSymbol(distanceTree);
                int distance = distBase[distSymbol];
                final byte distBits;
                if ((distBits = distExtraBits[distSymbol]) > 0)
                {
                    distance += readBits(distBits);
                }
                // Copying one byte at a time lets a distance shorter than the length repeat fresh
                // output: distance 1 with length 5 writes the previous byte five times.
                final int from = outPos - distance;
                for (int k = 0; k < length; ++k)
                {
                    output[outPos++] = output[from + k];
                }
                continue;
            }
            output[outPos++] = (byte) symbol;
        }
    }

    /**
     * Returns the next n bits, least significant first: the unused high bits of bitBuf (or a new
     * byte when bitCount is zero), with further bytes ORed in above them. With bitCount 5 and n 6
     * it takes 3 old bits, loads one byte shifted left 3, and leaves bitCount at 3.
     */
    private static int readBits(final int n)
    {
        int value = bitCount == 0 ? (bitBuf = input[pos++] & 0xFF) : bitBuf >> bitCount;
        for (int shift = 8 - bitCount; shift < n; shift += 8)
        {
            bitBuf = input[pos++] & 0xFF;
            value |= bitBuf << shift;
        }
        bitCount = bitCount + n & 0x7;
        return value & (1 << n) - 1;
    }

    /**
     * Reads one bit per step from the root, moving to the 0-child or 1-child index until it
     * reaches a negative leaf value, whose low half is the symbol.
     */
    private static int decodeSymbol(final int[] tree)
    {
        int node = tree[0];
        while (node >= 0)
        {
            if (bitCount == 0)
            {
                bitBuf = input[pos++] & 0xFF;
            }
            node = (bitBuf & 1 << bitCount) == 0 ? tree[node >> 16] : tree[node & 0xFFFF];
            bitCount = bitCount + 1 & 0x7;
        }
        return node & 0xFFFF;
    }

    // Builds a decoding tree: each node keeps the index of its 0-child in the
    // high half and of its 1-child in the low half; leaves have the sign bit set.
    private static int[] buildHuffman(final byte[] lengths, final int maxSymbol)
    {
        final int[] lengthCounts = new int[17];
        for (int i = 0; i < lengths.length; ++i)
        {
            lengthCounts[lengths[i]]++;
        }
        // Canonical codes: nextCode[b] is the first code of length b, derived from the counts of
        // shorter lengths. For lengths {1,2,2}, symbol 0 gets 0, symbol 1 gets 10 and symbol 2
        // gets 11.
        int code = 0;
        lengthCounts[0] = 0;
        final int[] nextCode = new int[17];
        for (int bits = 1; bits <= 16; ++bits)
        {
            nextCode[bits] = code = code + lengthCounts[bits - 1] << 1;
        }
        // maxSymbol+1 leaves need at most 2*maxSymbol+1 nodes; index 0 is the root.
        final int[] tree = new int[(maxSymbol << 1) + 16];
        int nextNode = 1;
        for (int symbol = 0; symbol <= maxSymbol; ++symbol)
        {
            final byte length;
            if ((length = lengths[symbol]) != 0)
            {
                final int symbolCode = nextCode[length]++;
                int node = 0;
                // Walks the code from its most significant bit, adding a child where the index is
                // zero; the root is never a child, so zero means absent.
                for (int bit = length - 1; bit >= 0; --bit)
                {
                    if ((symbolCode & 1 << bit) == 0)
                    {
                        final int child;
                        if ((child = tree[node] >> 16) == 0)
                        {
                            tree[node] |= nextNode << 16;
                            node = nextNode++;
                        }
                        else
                        {
                            node = child;
                        }
                    }
                    else
                    {
                        final int child;
                        if ((child = tree[node] & 0xFFFF) == 0)
                        {
                            tree[node] |= nextNode;
                            node = nextNode++;
                        }
                        else
                        {
                            node = child;
                        }
                    }
                }
                tree[node] = symbol | 0x80000000;
            }
        }
        return tree;
    }

    /**
     * Expands code-length symbols into count lengths: 0-15 are lengths, 16 repeats the previous
     * one 3-6 times, 17 writes 3-10 zeros and 18 writes 11-138 zeros.
     */
    private static byte[] readCodeLengths(final int[] tree,
                                          final int count)
    {
        final byte[] lengths = new byte[count];
        int index = 0;
        int previous = 0;
        while (index < count)
        {
            int symbol;
            if ((symbol = decodeSymbol(tree)) >= 16)
            {
                int repeat;
                if (symbol == 16)
                {
                    repeat = 3 + readBits(2);
                    symbol = previous;
                }
                else
                {
                    if (symbol == 17)
                    {
                        repeat = 3 + readBits(3);
                    }
                    else
                    {
                        repeat = 11 + readBits(7);
                    }
                    symbol = 0;
                }
                while (repeat-- > 0)
                {
                    lengths[index++] = (byte) symbol;
                }
            }
            else if (symbol != 0)
            {
                lengths[index++] = (byte) symbol;
            }
            else
            {
                // The array starts zeroed, so a zero only advances the index.
                ++index;
            }
            // After 17 or 18 this is 0, so a later 16 repeats zeros.
            previous = symbol;
        }
        return lengths;
    }
}
