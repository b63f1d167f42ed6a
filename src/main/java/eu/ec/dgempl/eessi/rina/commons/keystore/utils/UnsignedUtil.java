package eu.ec.dgempl.eessi.rina.commons.keystore.utils;

import java.nio.ByteBuffer;

public class UnsignedUtil {

    private UnsignedUtil()
    {
        //private constructor
    }

    /**
     * Gets a byte as unsigned short
     * @param bb the byte buffer
     * @return the unsigned byte (short)
     */
    public static short getByte(ByteBuffer bb)
    {
        return (short) (bb.get() & 0x00FF);
    }

    /**
     * Puts a byte as an unsigned byte
     * @param bb the byte buffer
     * @param value the unsigned byte
     */
    public static void putByte(ByteBuffer bb, short value)
    {
        bb.put((byte) (value & 0x00FF));
    }

    /**
     * Gets a short as unsigned int
     * @param bb the byte buffer
     * @return the unsigned short (int)
     */
    public static int getShort(ByteBuffer bb)
    {
        return bb.getShort() & 0x0000FFFF;
    }

    /**
     * Puts a short as an unsigned short
     * @param bb the byte buffer
     * @param value the unsigned short
     */
    public static void putShort(ByteBuffer bb, int value)
    {
        bb.putShort((short) (value & 0x0000FFFF));
    }

    /**
     * Gets an int as unsigned long
     * @param bb the byte buffer
     * @return the unsigned int (long)
     */
    public static long getInt(ByteBuffer bb)
    {
        return bb.getInt() & 0xFFFFFFFFL;
    }

    /**
     * Puts an int as an unsigned int
     * @param bb the byte buffer
     * @param value the unsigned int
     */
    public static void putInt(ByteBuffer bb, long value)
    {
        bb.putInt((int) (value & 0xFFFFFFFFL));
    }
}
