/**
 * Recolours an indexed PNG held in memory by rewriting its palette, so one image can be made in
 * several colours.
 */
public final class CrcPatcher 
{
    /**
     * Built on the first CRC and kept for all later calls.
     */
    private static int[] crcTable;

    /**
     * Writes the colours (0xRRGGBB) into the first entries of the PNG's PLTE chunk in place and
     * recomputes that chunk's CRC-32. More colours than the palette holds throw
     * IndexOutOfBoundsException and leave the data unchanged.
     */
    public static void replacePalette(byte[] iPng, int[] iColours) 
    {
        // Chunks follow the 8-byte signature: length, type, data, CRC.
        int offset = 8;
        // Walks chunk by chunk from the signature. A PNG with no PLTE chunk runs past the end of
        // the array and throws ArrayIndexOutOfBoundsException.
        while (!(iPng[offset + 4] == 'P' && iPng[offset + 5] == 'L' &&
                 iPng[offset + 6] == 'T' && iPng[offset + 7] == 'E')) 
        {
            // Skips the data plus 12 bytes: four each for the length, the type and the CRC.
            offset += readInt(iPng, offset) + 12;
        }

        int length = readInt(iPng, offset);
        // Checked before any write, so too many colours leave the bytes untouched. For example,
        // 256 colours need 768 bytes of palette.
        if (iColours.length * 3 > length) 
        {
            throw new IndexOutOfBoundsException();
        }

        for (int i = 0; i < iColours.length; i++) 
        {
            // Each entry is three bytes R, G, B. The top byte of the int is dropped.
            iPng[offset + 8 + i * 3]     = (byte) (iColours[i] >> 16);
            iPng[offset + 8 + i * 3 + 1] = (byte) (iColours[i] >> 8);
            iPng[offset + 8 + i * 3 + 2] = (byte) iColours[i];
        }

        // The CRC covers the chunk type and data.
        int crc = crc32(iPng, offset + 4, length + 4);
        // The CRC is stored big-endian right after the data.
        iPng[offset + 8 + length]     = (byte) (crc >>> 24);
        iPng[offset + 8 + length + 1] = (byte) (crc >>> 16);
        iPng[offset + 8 + length + 2] = (byte) (crc >>> 8);
        iPng[offset + 8 + length + 3] = (byte) crc;
    }

    private static int readInt(byte[] iData, int iOffset) 
    {
        return ((iData[iOffset] & 0xFF) << 24) | ((iData[iOffset + 1] & 0xFF) << 16) |
               ((iData[iOffset + 2] & 0xFF) << 8) | (iData[iOffset + 3] & 0xFF);
    }

    private static int crc32(byte[] iData, int iOffset, int iLength) 
    {
        if (crcTable == null) 
        {
            crcTable = new int[256];
            for (int n = 0; n < 256; n++) 
            {
                int c = n;
                for (int k = 0; k < 8; k++) 
                {
                    // The reflected CRC-32 polynomial that PNG uses.
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                crcTable[n] = c;
            }
        }

        // Starts at all ones and is inverted at the end, as PNG's CRC-32 requires.
        int crc = 0xFFFFFFFF;
        for (int i = iOffset; i < iOffset + iLength; i++) 
        {
            // The byte is sign-extended here, but & 0xFF keeps the index in 0..255.
            crc = crcTable[(crc ^ iData[i]) & 0xFF] ^ (crc >>> 8);
        }
        return crc ^ 0xFFFFFFFF;
    }
}
