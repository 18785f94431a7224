/*
 * Part of the backend stand-in (see BackendStandIn): the bytes it serves for images and streams,
 * made in code: a solid grey PNG for every image path, and a silent WAV as the stream behind a
 * publish point.
 */
package standin.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Placeholder {

    private Placeholder() {
    }

    /** A 16x9 solid PNG; its shade comes from the path, so different images are told apart. */
    static byte[] png(String path) {
        try {
            int shade = 96 + Math.abs(path.hashCode() % 96);
            int w = 16;
            int h = 9;
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w * 3; x++) {
                    raw[y * (1 + w * 3) + 1 + x] = (byte) shade;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            byte[] buf = new byte[1024];
            int n = deflater.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream i = new DataOutputStream(ihdr);
            i.writeInt(w);
            i.writeInt(h);
            i.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            byte[] idat = new byte[n];
            System.arraycopy(buf, 0, idat, 0, n);
            chunk(d, "IDAT", idat);
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** PCM WAV, 8 kHz mono 8-bit, all silence, of the given length in seconds. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        byte[] b = new byte[44 + samples];
        put(b, 0, "RIFF");
        le(b, 4, 36 + samples);
        put(b, 8, "WAVEfmt ");
        le(b, 16, 16);
        b[20] = 1;
        b[22] = 1;
        le(b, 24, rate);
        le(b, 28, rate);
        b[32] = 1;
        b[34] = 8;
        put(b, 36, "data");
        le(b, 40, samples);
        for (int k = 44; k < b.length; k++) {
            b[k] = (byte) 0x80;
        }
        return b;
    }

    private static void put(byte[] b, int at, String s) {
        for (int k = 0; k < s.length(); k++) {
            b[at + k] = (byte) s.charAt(k);
        }
    }

    private static void le(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
