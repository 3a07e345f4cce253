/*
 * Reads a whole stream into a UTF-8 string, unzipping it first when it starts with the GZIP magic
 * bytes.
 */
package account.sdk;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public final class StreamReader {
    public static String readString(InputStream inputStream) {
        StringBuffer stringBuffer;
        String result = null;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // Peeks at two bytes and resets, so the header is still in the stream for the decoder
            // or reader.
            bufferedInputStream.mark(2);
            byte[] header = new byte[2];
            int read = bufferedInputStream.read(header);
            bufferedInputStream.reset();
            // 8075 is 0x1f8b, the GZIP magic number
            int magic = (header[0] << 8) | (header[1] & 255);
            InputStream input = (read == -1 || magic != 8075) ? bufferedInputStream : new GZIPInputStream(bufferedInputStream);
            InputStreamReader inputStreamReader = new InputStreamReader(input, "utf-8");
            char[] chars = new char[100];
            StringBuffer buffer = new StringBuffer();
            while (true) {
                int count = inputStreamReader.read(chars);
                stringBuffer = buffer;
                if (count <= 0) {
                    break;
                }
                buffer.append(chars, 0, count);
            }
            result = stringBuffer.toString();
            bufferedInputStream.close();
            inputStreamReader.close();
            input.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // result is only set after the whole read, so any failure before that returns null.
            return result;
        }
    }
}
