/*
 * Reads a whole asset into a String through a 4 KB buffer, decodes the bytes as UTF-8, and turns
 * any I/O failure into an unchecked exception.
 */
package com.peldano.mutable_shell;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSystem {

    /**
     * Reads a file from assets as UTF-8 text.
     */
    public static String readAssetFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // This also covers a missing asset, so callers handle no checked exception; the
            // message names the asset.
            throw new RuntimeException("Could not read asset [" + name + "].", e);
        }
    }
}
