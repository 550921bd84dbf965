/*
 * Copies an animation file from the app's assets folder video/ into an alpha-player directory
 * under the app's private files directory, once per file name.
 */
package com.brirevan.common.util;

import android.content.Context;

import java.io.File;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class AlphaPlayerUtil {

    public static String getAlphaPlayerPath(Context context) {
        return context.getFilesDir().getAbsoluteFile() + File.separator + "alpha-player";
    }

    public static void copyAnimFile(Context context, String fileName) throws Exception {
        File file = new File(getAlphaPlayerPath(context));
        if (!file.exists()) {
            file.mkdirs();
        }
        File newFile = new File(file, fileName);
        // An existing file is never overwritten, so later calls reuse the earlier copy. If the
        // copy throws, the new file is deleted and the exception is rethrown, so the next call
        // tries again.
        if (!newFile.exists()) {
            newFile.createNewFile();
            try (BufferedSource source = Okio.buffer(Okio.source(context.getAssets().open("video/" + fileName)));
                 BufferedSink sink = Okio.buffer(Okio.sink(newFile))) {
                // Streams the asset in 1 KB chunks until read returns -1 at end of input.
                final byte[] buf = new byte[1024];
                int read;
                while ((read = source.read(buf)) != -1) {
                    sink.write(buf, 0, read);
                }
                sink.flush();
            } catch (Exception e) {
                newFile.delete();
                throw e;
            }
        }
    }

}
