/*
 * Copies an InputStream into the file at a given path through a buffered output stream, 1024 bytes
 * at a time.
 */
package brileto.fullscreencallerid.photocallerscreen.Caller_Id;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamSaver {
    InputStream input;
    String path;

    public StreamSaver(InputStream input, String filePath) {
        this.input = input;
        this.path = filePath;
    }

    /**
     * Loops until read returns -1. A zero-byte read writes nothing and loops again. The input
     * stream is left open for the caller.
     */
    public void saveToFile() throws IOException {
        File file = new File(this.path);
        // Opening the stream creates or truncates the file before any byte is read.
        OutputStream output = new BufferedOutputStream(new FileOutputStream(file));
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int i = this.input.read(buffer);
                if (i >= 0) {
                    output.write(buffer, 0, i);
                } else {
                    output.flush();
                    output.close();
                    return;
                }
            }
        } finally {
            // A failed read or write still closes the file.
            output.close();
        }
    }
}
