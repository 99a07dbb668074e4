/*
 * Loads an asset's full content into memory as bytes, then decodes it in one step, so large assets
 * are held twice while reading.
 */
package anda.travel.passenger.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetReader {
    /** The whole asset as UTF-8 text. */
    public String read(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream;
            // try-with-resources closes the stream on every path.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Read failures, such as a missing asset, surface as an unchecked exception that
            // carries the file name and the cause.
            throw new IllegalStateException("cannot read asset " + fileName, e);
        }
    }
}
