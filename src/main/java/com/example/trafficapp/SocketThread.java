/*
 * Runs the app's link to the device on a socket of its own. run loops until interrupted. Whenever
 * SendSign is up, it writes the frame that requestFrame builds from DBUnit's send fields, and it
 * passes each incoming frame that starts with 0xAB 0xCD to readReply. readReply unpacks the reply
 * into DBUnit's receive fields and raises SetupFg after them. Both static methods work only on
 * DBUnit's shared statics, so they can run without a socket.
 */
package com.example.trafficapp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The socket code behind DBUnit's request and reply fields, for the parameter screens and Speed.
 * MainActivity's ConnectThread starts it on a connection of its own to the device, and disconnecting
 * interrupts it. Every 100 ms it sends the request that a screen raised with DBUnit.SendSign, and it
 * hands each reply to the screens' timers through DBUnit.SetupFg. Frames both ways are 0xAB 0xCD
 * addr type len data[len].
 */
public class SocketThread extends Thread {
    private final String ip;
    private final int port;

    public SocketThread(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public void run() {
        // Try-with-resources closes the socket whether the loop ends by interrupt, by end of
        // stream or by an IOException.
        try (Socket socket = new Socket(ip, port)) {
            OutputStream outStream = socket.getOutputStream();
            DataInputStream inStream = new DataInputStream(socket.getInputStream());
            while (!isInterrupted()) {
                if (DBUnit.SendSign) {
                    outStream.write(requestFrame());
                    DBUnit.SendSign = false;
                }
                // The 100 ms timeout covers only the first byte. While the device is quiet, the
                // loop still comes back at least every 100 ms to check SendSign and the interrupt.
                socket.setSoTimeout(100);
                int first;
                try {
                    first = inStream.read();
                } catch (SocketTimeoutException e) {
                    continue;
                }
                // read returns -1 once the device closes its side, and that ends the thread.
                if (first < 0) {
                    break;
                }
                // The rest of the frame is read with no timeout, so a reply split over several
                // packets is read whole instead of being cut off midway.
                socket.setSoTimeout(0);
                // Any other first byte is dropped, and the next pass looks for a new 0xAB. When
                // 0xAB is followed by anything else, that second byte is dropped too.
                if (first == 0xAB && inStream.readUnsignedByte() == 0xCD) {
                    readReply(inStream);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The frame for DBUnit.SendType. Speed's 0x23 goes to the laser, everything else to the
     * crossing. The data is DBUnit.SendPara up to the length that the screen filled.
     */
    static byte[] requestFrame() {
        int type = DBUnit.SendType;
        int len;
        switch (type) {
            case 0x17:
            case 19:
            case 21:
                len = DBUnit.HdSendCount;   // these screens build whole frames in SendPara
                break;
            case 1:
                len = 1;
                break;
            case 2:
                // Example: SendPara[4] = 2 gives 5 + 7 * 2 = 19 data bytes and a 24-byte frame.
                len = 5 + 7 * DBUnit.SendPara[4];
                break;
            case 4:
            case 6:
                len = 1 + 3 * DBUnit.SendPara[0];
                break;
            case 8:
                len = 3 + 5 * DBUnit.SendPara[2];
                break;
            default:
                len = 0;                    // the reads
                break;
        }
        byte[] frame = new byte[5 + len];
        frame[0] = (byte) 0xAB;
        frame[1] = (byte) 0xCD;
        frame[2] = (byte) (type == 0x23 ? DBUnit.preAddr_laser : DBUnit.preAddr);
        frame[3] = (byte) type;
        frame[4] = (byte) len;
        for (int i = 0; i < len; i++) {
            // Only the low 8 bits of each int in SendPara go out.
            frame[5 + i] = (byte) DBUnit.SendPara[i];
        }
        return frame;
    }

    /**
     * Reads the rest of a reply frame (after 0xAB 0xCD) into DBUnit, then raises SetupFg.
     */
    static void readReply(DataInputStream inStream) throws IOException {
        int addr = inStream.readUnsignedByte();
        int type = inStream.readUnsignedByte();
        int len = inStream.readUnsignedByte();
        byte[] data = new byte[len];
        inStream.readFully(data);
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF makes bytes above 127 land in RecPara as 128 to 255, not as
            // negatives.
            DBUnit.RecPara[i] = data[i] & 0xFF;
        }
        DBUnit.NowLength = len;
        DBUnit.NowAddr = addr;
        // A reply from address 25 sets index 24; the list screens use this to mark that address
        // online.
        DBUnit.MultiCommEnable[addr - 1] = true;
        if (type >= 91 && type <= 93) {
            DBUnit.Speed[0] = data[0] & 0xFF;
        }
        DBUnit.SetupType = (byte) type;
        // Set only after every other field has been written.
        DBUnit.SetupFg = true;
    }
}
