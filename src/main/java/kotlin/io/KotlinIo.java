package kotlin.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Writes text to a stream, as kotlin-stdlib does for files.
 */
public final class KotlinIo {
    private KotlinIo() {
    }

    public static void writeText(OutputStream stream, String text, Charset charset) throws IOException {
        stream.write(text.getBytes(charset));
    }
}
