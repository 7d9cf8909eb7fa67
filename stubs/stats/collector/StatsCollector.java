// Stand-in for the usage-statistics collector that DataCollect's UdpTransport sends to (a server
// that can't be had here). A UDP server on 127.0.0.1 speaking the client's format: it makes a test
// RSA key pair at start (the client gets the public half through GlobalSettings.publicKey),
// decrypts each request, acks it by request id and part, answers getconfig with tags 2001
// (enabled) and 501 (expiry seconds), and keeps what it received. Made silent, it acks nothing.
package stats.collector;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StatsCollector implements Runnable {
    public static final int CONNECT = 0x3000C01, DISCONNECT = 0x3000C02, GETCONFIG = 0x3000C03,
            SENDDATA = 0x4000C03, ACK = 0x1000406;
    // The client's StatsHeader and DeviceRecord sizes.
    static final int HEADER = 52, RECORD = 72;

    private final DatagramSocket socket;
    private final KeyPair keys;
    private final boolean answer;
    private final Map<String, byte[]> sessionKeys = new HashMap<>();
    private final List<Integer> commands = new ArrayList<>();
    private final Map<Long, byte[][]> parts = new TreeMap<>();
    public int enabled = 1;
    public int expirySeconds = 86400;

    public StatsCollector(boolean answer) throws Exception {
        this.answer = answer;
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        keys = gen.generateKeyPair();
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        new Thread(this).start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public byte[] getPublicKey() {
        return keys.getPublic().getEncoded();
    }

    public void close() {
        socket.close();
    }

    /** The commands of the requests received, repeats included, in order. */
    public synchronized List<Integer> getCommands() {
        return new ArrayList<>(commands);
    }

    /** The payload of each data request received whole (DeviceRecords removed), by request id. */
    public synchronized List<byte[]> getData() {
        List<byte[]> data = new ArrayList<>();
        for (byte[][] chunks : parts.values()) {
            if (Arrays.asList(chunks).contains(null)) continue;
            ByteBuffer bb = ByteBuffer.allocate(Arrays.stream(chunks).mapToInt(c -> c.length).sum());
            for (byte[] c : chunks) bb.put(c);
            data.add(bb.array());
        }
        return data;
    }

    @Override
    public void run() {
        byte[] buf = new byte[20480];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                handle(Arrays.copyOf(p.getData(), p.getLength()), p);
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private synchronized void handle(byte[] raw, DatagramPacket from) throws Exception {
        ByteBuffer h = ByteBuffer.wrap(raw);
        int command = h.getInt(12);
        long sequence = h.getLong(16);
        int kind = h.getInt(24), subKind = h.getInt(28);
        String client = Arrays.toString(Arrays.copyOfRange(raw, HEADER, HEADER + 16));
        byte[] body = Arrays.copyOfRange(raw, HEADER + 16, raw.length);
        commands.add(command);
        if (!answer) return;

        byte[] reply = new byte[0];
        if (command == CONNECT) {
            // raw RSA; the plain text is zeros, the marker byte 76, then the AES key
            Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
            rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] plain = rsa.doFinal(body);
            int i = 0;
            while (plain[i] == 0) i++;
            sessionKeys.put(client, Arrays.copyOfRange(plain, i + 1, plain.length));
        } else if (command == GETCONFIG) {
            reply = aes(Cipher.ENCRYPT_MODE, client, concat(tag(2001, enabled), tag(501, expirySeconds)));
        } else if (command == SENDDATA) {
            byte[] chunk = aes(Cipher.DECRYPT_MODE, client, body);
            byte[][] chunks = parts.computeIfAbsent(sequence, s -> new byte[subKind][]);
            chunks[kind - 1] = Arrays.copyOfRange(chunk, RECORD, chunk.length);
        }
        byte[] head = Arrays.copyOf(raw, HEADER);
        ByteBuffer.wrap(head).putInt(12, ACK).putInt(32, 3);
        byte[] out = concat(concat(head, Arrays.copyOfRange(raw, HEADER, HEADER + 16)), reply);
        socket.send(new DatagramPacket(out, out.length, from.getSocketAddress()));
    }

    private byte[] aes(int mode, String client, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(sessionKeys.get(client), "AES"), new IvParameterSpec(new byte[16]));
        return c.doFinal(data);
    }

    private static byte[] tag(int type, int value) {
        byte[] text = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + text.length).putInt(8 + text.length).putInt(type).put(text).array();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] d = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, d, a.length, b.length);
        return d;
    }
}
