/*
 * Stand-in for the wind/solar controller that the app talks to through the relay server or over
 * Bluetooth. It keeps a parameter block and a live block (bytes 8-39 of a frame) and answers
 * request frames: 1 -> 7 with the parameters, 0 -> 6 with the live block, 4 -> stores the
 * request's bytes 8-39 and answers 8 with them, 3 -> puts back the parameters it started with and
 * answers 9. A frame whose sum is wrong gets no answer.
 */
package relay;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Controller {
    public static final int FRAME = 42;
    private final byte[] factoryParameters;
    private final byte[] live;
    private byte[] parameters;

    public Controller(byte[] parameters, byte[] live) {
        this.factoryParameters = parameters.clone();
        this.parameters = parameters.clone();
        this.live = live.clone();
    }

    /**
     * Reads a data file with the lines "parameters = <32 hex bytes>" and "live = <32 hex bytes>";
     * '#' starts a comment.
     */
    public static Controller load(Path file) throws IOException {
        byte[] parameters = null;
        byte[] live = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] pair = line.split("=", 2);
            String[] hex = pair[1].trim().split("\\s+");
            byte[] block = new byte[32];
            if (hex.length != block.length) {
                throw new IOException(file + ": " + pair[0].trim() + " needs 32 bytes, has " + hex.length);
            }
            for (int i = 0; i < block.length; i++) {
                block[i] = (byte) Integer.parseInt(hex[i], 16);
            }
            if (pair[0].trim().equals("parameters")) {
                parameters = block;
            } else if (pair[0].trim().equals("live")) {
                live = block;
            }
        }
        if (parameters == null || live == null) {
            throw new IOException(file + ": needs both a parameters and a live line");
        }
        return new Controller(parameters, live);
    }

    public synchronized byte[] parameters() {
        return parameters.clone();
    }

    static int sum(byte[] frame) {
        int sum = 0;
        for (int i = 4; i < 40; i++) {
            sum += frame[i] & 0xFF;
        }
        return sum;
    }

    /**
     * The answer to one request frame, or null where there is none.
     */
    public synchronized byte[] answer(byte[] request) {
        int sum = sum(request);
        if ((request[40] & 0xFF) != (sum >> 8 & 0xFF) || (request[41] & 0xFF) != (sum & 0xFF)) {
            return null;
        }
        switch (request[5]) {
            case 0:
                return frame(request[4], 6, live);
            case 1:
                return frame(request[4], 7, parameters);
            case 3:
                parameters = factoryParameters.clone();
                return frame(request[4], 9, parameters);
            case 4:
                System.arraycopy(request, 8, parameters, 0, 32);
                return frame(request[4], 8, parameters);
            default:
                return null;
        }
    }

    static byte[] frame(byte address, int type, byte[] data) {
        byte[] frame = new byte[FRAME];
        frame[0] = (byte) 0xEB;
        frame[1] = (byte) 0x90;
        frame[2] = (byte) 0xEB;
        frame[3] = (byte) 0x90;
        frame[4] = address;
        frame[5] = (byte) type;
        frame[6] = 0;
        frame[7] = 0x20;
        System.arraycopy(data, 0, frame, 8, 32);
        int sum = sum(frame);
        frame[40] = (byte) (sum >> 8);
        frame[41] = (byte) sum;
        return frame;
    }

    /**
     * Answers the frames read from in on out until in ends.
     */
    public void serve(InputStream in, OutputStream out) throws IOException {
        byte[] request = new byte[FRAME];
        try {
            while (true) {
                // Find the header EB 90 EB 90, then read the rest of the frame.
                int matched = 0;
                while (matched < 4) {
                    int b = in.read();
                    if (b < 0) {
                        return;
                    }
                    int want = matched % 2 == 0 ? 0xEB : 0x90;
                    matched = b == want ? matched + 1 : (b == 0xEB ? 1 : 0);
                }
                request[0] = (byte) 0xEB;
                request[1] = (byte) 0x90;
                request[2] = (byte) 0xEB;
                request[3] = (byte) 0x90;
                readFully(in, request, 4);
                byte[] answer = answer(request);
                if (answer != null) {
                    out.write(answer);
                    out.flush();
                }
            }
        } catch (EOFException end) {
            // the other side has gone
        }
    }

    private static void readFully(InputStream in, byte[] buffer, int from) throws IOException {
        for (int n = from; n < buffer.length; ) {
            int read = in.read(buffer, n, buffer.length - n);
            if (read < 0) {
                throw new EOFException();
            }
            n += read;
        }
    }
}
