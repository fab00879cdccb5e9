/*
 * Calls requestFrame and readReply directly on DBUnit's static fields, without a socket or
 * Robolectric. The tests pin down the data length of each request type and how a reply is
 * unpacked.
 */
package com.example.trafficapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

/** The frame rules of the socket code that the parameter screens and Speed rest on. */
public class SocketThreadTest {

    /**
     * Sets the type and copies the values to the start of SendPara. Slots past them keep whatever
     * earlier calls left there.
     */
    private static byte[] request(int type, int... para) {
        DBUnit.SendType = (byte) type;
        System.arraycopy(para, 0, DBUnit.SendPara, 0, para.length);
        return SocketThread.requestFrame();
    }

    @Test
    public void requestsCarryTheLengthThatEachScreenFilled() {
        DBUnit.preAddr = 12;
        DBUnit.preAddr_laser = 25;
        // Read requests carry no data, and only type 0x23 takes the laser address.
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD, 12, 0x16, 0}, request(0x16));
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD, 25, 0x23, 0}, request(0x23));
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD, 12, 1, 1, 7}, request(1, 7));
        // SendPara[4] = 2 gives 5 + 7 * 2 = 19.
        assertEquals(5 + 7 * 2, request(2, 1, 3, 3, 0, 2)[4]);
        assertEquals(1 + 3 * 4, request(4, 4)[4]);
        assertEquals(1 + 3 * 2, request(6, 2)[4]);
        assertEquals(3 + 5 * 3, request(8, 1, 0, 3)[4]);
        DBUnit.HdSendCount = 19;
        // For these types the screen builds a whole frame in SendPara and HdSendCount gives its
        // length. So 19 bytes are sent, though only seven are set here.
        byte[] frame = request(21, 0xAB, 0xCD, 2, 5, 14, 1, 0xAA);
        assertEquals(5 + 19, frame.length);
        assertEquals(19, frame[4]);
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD, 2, 5, 14, 1, (byte) 0xAA}, Arrays.copyOfRange(frame, 5, 12));
    }

    @Test
    public void aReplyFillsDBUnitAndRaisesSetupFg() throws Exception {
        DBUnit.SetupFg = false;
        DBUnit.MultiCommEnable[199] = false;
        // Address 200 marks index 199, and the byte 0xAB arrives in RecPara as 171, not as a
        // negative.
        SocketThread.readReply(new DataInputStream(new ByteArrayInputStream(new byte[] {(byte) 200, 0x6A, 3, 2, (byte) 0xAB, 1})));
        assertEquals(3, DBUnit.NowLength);
        assertEquals(200, DBUnit.NowAddr);
        assertArrayEquals(new int[] {2, 0xAB, 1}, Arrays.copyOf(DBUnit.RecPara, 3));
        assertTrue(DBUnit.MultiCommEnable[199]);
        assertEquals(0x6A, DBUnit.SetupType);
        assertTrue(DBUnit.SetupFg);

        // Type 91 copies the first data byte to Speed[0] unsigned, so byte 140 stays 140.
        SocketThread.readReply(new DataInputStream(new ByteArrayInputStream(new byte[] {25, 91, 1, (byte) 140})));
        assertEquals(140, DBUnit.Speed[0]);
        assertEquals(91, DBUnit.SetupType);
    }
}
