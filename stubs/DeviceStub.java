/*
 * Stand-in for the roadside laser / traffic-signal device that the app talks to over TCP. The real
 * unit can't be had here, so this small server answers the app's frames from the app's own frame
 * code and reply parsers, and keeps the device's state while it runs:
 *
 * - 0x99 cmd ... 0xFF (MainActivity, CarCount, Ltime; zero padding after 0xFF is skipped), answered
 *   with text lines whose last byte is the command that MainActivity's reader parses:
 *   0xE0 clock (1), 0xD1 J time (2), 0xC0 car counts (3), 0xE3 L times (4); 0xE1, 0xD2 and 0xE2
 *   set them; 0xA1 / 0xA0 raise and lower the volume.
 * - 0xAB 0xCD addr type len data[len] (the socket code, for the parameter screens), answered in the
 *   same frame for addresses 1 to 200: each read returns the address's parameters, each send stores
 *   them (returned on the next read) and is acknowledged with no data; 0x23 returns the speed.
 *
 * The clock starts at this machine's time and runs on. The speed and the 24 car counts are given at
 * the start, and every address starts from the parameters in stubs/controller.txt.
 *
 *   java stubs/DeviceStub.java [--port 8000] [--speed N] [--counts c1,c2,...,c24] [--params FILE]
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceStub implements AutoCloseable {
    /** Read request type -> reply type. */
    private static final Map<Integer, Integer> READS = Map.of(0x16, 0x6A, 20, 104, 18, 102, 1, 3, 3, 5, 5, 14, 7, 7);
    /** Send type -> {reply type, the read type whose parameters it replaces}. */
    private static final Map<Integer, int[]> SENDS = Map.of(0x17, new int[] {0x6B, 0x16}, 21, new int[] {105, 20},
            19, new int[] {103, 18}, 2, new int[] {4, 1}, 4, new int[] {6, 3}, 6, new int[] {15, 5}, 8, new int[] {8, 7});

    private final ServerSocket server;
    private final Thread acceptor;
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private final int speed;
    private final int[] counts;
    private final Map<Integer, byte[]> initialParams;
    /** Address -> parameter key (read type, or "1:plan" as 1000 + plan) -> reply data. */
    private final Map<Integer, Map<Integer, byte[]>> params = new HashMap<>();
    private Duration clockOffset = Duration.ZERO;
    private int volume = 5;
    private int jtime = 3;
    private byte[] ltimes = {5, 36, 5, 36};

    public DeviceStub(int port, int speed, int[] counts, Path paramsFile) throws IOException {
        this.speed = speed;
        this.counts = counts;
        this.initialParams = readParams(paramsFile);
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptor = new Thread(this::accept, "device-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public synchronized int volume() {
        return volume;
    }

    /**
     * Stops listening and ends every connection, as a device that is switched off. The port is
     * released only once the accept thread has woken from accept(), so this waits for it to end.
     */
    @Override
    public void close() throws IOException {
        server.close();
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Socket socket : connections) {
            socket.close();
        }
    }

    /** Lines of "readType hex bytes"; '#' starts a comment. */
    private static Map<Integer, byte[]> readParams(Path file) throws IOException {
        Map<Integer, byte[]> result = new HashMap<>();
        for (String line : Files.readAllLines(file)) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            byte[] data = new byte[words.length - 1];
            for (int i = 1; i < words.length; i++) {
                data[i - 1] = (byte) Integer.parseInt(words[i], 16);
            }
            result.put(Integer.parseInt(words[0]), data);
        }
        return result;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                connections.add(socket);
                Thread connection = new Thread(() -> serve(socket), "device-stub-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (socket; DataInputStream in = new DataInputStream(socket.getInputStream())) {
            OutputStream out = socket.getOutputStream();
            while (!server.isClosed()) {
                int b = in.readUnsignedByte();
                if (b == 0x99) {
                    ByteArrayOutputStream command = new ByteArrayOutputStream();
                    for (int c = in.readUnsignedByte(); c != 0xFF; c = in.readUnsignedByte()) {
                        command.write(c);
                    }
                    byte[] line = command(command.toByteArray());
                    if (line != null) {
                        out.write(line);
                    }
                } else if (b == 0xAB && in.readUnsignedByte() == 0xCD) {
                    int addr = in.readUnsignedByte();
                    int type = in.readUnsignedByte();
                    byte[] data = new byte[in.readUnsignedByte()];
                    in.readFully(data);
                    byte[] reply = frame(addr, type, data);
                    if (reply != null) {
                        out.write(reply);
                    }
                }
            }
        } catch (EOFException e) {
            // the app closed its connection
        } catch (IOException e) {
            if (!server.isClosed()) {
                System.err.println("device stand-in: " + e);
            }
        }
    }

    /** One 0x99 command (the bytes between 0x99 and 0xFF); returns the reply line or null. */
    synchronized byte[] command(byte[] c) {
        switch (c[0] & 0xFF) {
            case 0xA1:
                System.out.println("device stand-in: volume " + ++volume);
                return null;
            case 0xA0:
                System.out.println("device stand-in: volume " + --volume);
                return null;
            case 0xE0: {
                LocalDateTime t = LocalDateTime.now().plus(clockOffset);
                // MainActivity reads 6 year, 5 month, 4 day, 2 hour, 1 minute (BCD); 3 and 0 are skipped.
                return line(1, bcd(t.getSecond()), bcd(t.getMinute()), bcd(t.getHour()),
                        t.getDayOfWeek().getValue(), bcd(t.getDayOfMonth()), bcd(t.getMonthValue()), bcd(t.getYear() % 100));
            }
            case 0xE1: {
                // y m d 00 h i, BCD, as MainActivity's get_settime sends them
                LocalDateTime set = LocalDateTime.of(2000 + dec(c[1]), dec(c[2]), dec(c[3]), dec(c[5]), dec(c[6]));
                clockOffset = Duration.between(LocalDateTime.now(), set);
                System.out.println("device stand-in: clock set to " + set);
                return null;
            }
            case 0xD1:
                return line(2, jtime);
            case 0xD2:
                jtime = c[1] & 0xFF;
                System.out.println("device stand-in: J time " + jtime);
                return null;
            case 0xC0: {
                int[] values = Arrays.copyOf(counts, 25);
                values[24] = 3;
                return line(values);
            }
            case 0xE3:
                return line(4, ltimes[0], ltimes[1], ltimes[2], ltimes[3]);
            case 0xE2:
                ltimes = Arrays.copyOfRange(c, 1, 5);
                System.out.println("device stand-in: L times " + HexFormat.ofDelimiter(" ").formatHex(ltimes));
                return null;
            default:
                System.out.println("device stand-in: unknown command " + Integer.toHexString(c[0] & 0xFF));
                return null;
        }
    }

    /** A reply line: the values, then the command; 10 and 13 go as 'a' and 'b', as the reader decodes them. */
    private static byte[] line(int command, int... values) {
        int[] all = Arrays.copyOf(values, values.length + 1);
        all[values.length] = command;
        return line(all);
    }

    private static byte[] line(int[] values) {
        byte[] line = new byte[values.length + 1];
        for (int i = 0; i < values.length; i++) {
            int v = values[i] & 0xFF;
            line[i] = (byte) (v == 10 ? 'a' : v == 13 ? 'b' : v);
        }
        line[values.length] = '\n';
        return line;
    }

    private static int bcd(int value) {
        return value / 10 * 16 + value % 10;
    }

    private static int dec(byte bcd) {
        return (bcd & 0xFF) / 16 * 10 + (bcd & 0x0F);
    }

    /** One controller frame; returns the reply frame, or null for an address that isn't there. */
    synchronized byte[] frame(int addr, int type, byte[] data) {
        if (addr < 1 || addr > 200) {
            return null;
        }
        Map<Integer, byte[]> stored = params.computeIfAbsent(addr, a -> new HashMap<>(initialParams));
        if (type == 0x23) {
            return reply(addr, 91, new byte[] {(byte) speed});
        }
        if (READS.containsKey(type)) {
            byte[] values = stored.get(type == 1 ? 1000 + data[0] : type);
            if (values == null) {
                // a phase plan that was never sent: the initial one under the asked number
                values = stored.get(type).clone();
                values[0] = data[0];
            }
            return reply(addr, READS.get(type), values);
        }
        int[] send = SENDS.get(type);
        if (send == null) {
            System.out.println("device stand-in: unknown frame type " + type);
            return null;
        }
        byte[] values = data;
        if (type == 0x17 || type == 21) {
            values = Arrays.copyOfRange(data, 5, data.length); // without the AB CD 02 05 len header
        } else if (type == 19) {
            values = schemes(data);
        }
        stored.put(type == 2 ? 1000 + data[0] : send[1], values);
        System.out.println("device stand-in: address " + addr + " stored type " + type + ": " + HexFormat.ofDelimiter(" ").formatHex(values));
        return reply(addr, send[0], new byte[0]);
    }

    /** ProjectPhase's frames (AB CD 01 01 len body) as its read reply: count, then AA AA body BB BB each. */
    private static byte[] schemes(byte[] frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = 0;
        for (int i = 0; i + 5 <= frames.length; i += 5 + (frames[i + 4] & 0xFF)) {
            out.writeBytes(new byte[] {(byte) 0xAA, (byte) 0xAA});
            out.write(frames, i + 5, frames[i + 4] & 0xFF);
            out.writeBytes(new byte[] {(byte) 0xBB, (byte) 0xBB});
            count++;
        }
        byte[] body = out.toByteArray();
        byte[] result = new byte[body.length + 1];
        result[0] = (byte) count;
        System.arraycopy(body, 0, result, 1, body.length);
        return result;
    }

    private static byte[] reply(int addr, int type, byte[] data) {
        byte[] frame = new byte[5 + data.length];
        frame[0] = (byte) 0xAB;
        frame[1] = (byte) 0xCD;
        frame[2] = (byte) addr;
        frame[3] = (byte) type;
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, 5, data.length);
        return frame;
    }

    public static void main(String[] args) throws Exception {
        int port = 8000;
        int speed = 0;
        int[] counts = new int[24];
        Path paramsFile = Path.of("stubs/controller.txt");
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--speed": speed = Integer.parseInt(args[i + 1]); break;
                case "--counts": counts = Arrays.stream(args[i + 1].split(",")).mapToInt(Integer::parseInt).toArray(); break;
                case "--params": paramsFile = Path.of(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (counts.length != 24 || Arrays.stream(counts).anyMatch(c -> c < 0 || c > 127 || c == 10 || c == 13)) {
            throw new IllegalArgumentException("--counts takes 24 counts from 0 to 127, none 10 or 13 (they end a reply line)");
        }
        DeviceStub stub = new DeviceStub(port, speed, counts, paramsFile);
        System.out.println("device stand-in listening on 127.0.0.1:" + stub.port());
        Thread.currentThread().join();
    }
}
