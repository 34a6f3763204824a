/*
 * Reads a text file bundled in the app's assets into one string, line by line. readPkgs and
 * readAsset open the asset through the context's AssetManager and pass the stream to readStream,
 * which appends each line to a buffer the caller supplies. Failures are logged and swallowed, so
 * callers get an empty or partial string rather than an exception.
 */
package com.valnorix.higo.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * asset 文件读取工具
 */
public class AssetUtils {

    private static final String FILE_PKGS = "pkgs.json";
    public static final String FILE_CONFIG = "config.json";

    public static String readPkgs(Context context) {
        return readAsset(context, FILE_PKGS);
    }

    /**
     * Returns an empty string when the asset cannot be opened; the finally block closes the stream
     * on every path, including the early returns.
     */
    public static String readAsset(Context context, String file) {
        String json = "";
        InputStream instream = null;
        try {
            StringBuffer sb = new StringBuffer();
            AssetManager am = context.getAssets();
            instream = am.open(file);
            // readStream catches its own read errors, so a failure partway through leaves whatever
            // lines were already appended, and this method returns them.
            readStream(instream, sb);
            json = sb.toString();
        } catch (FileNotFoundException e) {
            Debug.debug("readAsset from asset failed1");
            e.printStackTrace();
            return json;
        } catch (IOException e) {
            Debug.debug("readAsset from asset failed2");
            e.printStackTrace();
            return json;
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return json;
    }

    public static void readStream(InputStream instream, StringBuffer json) {
        InputStreamReader inputReader = null;
        BufferedReader bufferedReader = null;
        try {
            // A null stream leaves the buffer untouched.
            if (null == instream) {
                return;
            }
            inputReader = new InputStreamReader(instream);
            bufferedReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // Every line gets a trailing newline, even the last, and readLine strips the
                // original line endings, so a file holding "a\r\nb" becomes "a\nb\n".
                json.append(line + "\n");
            }
            // These closes repeat the ones in finally, and closing the reader also closes the
            // caller's stream; a repeated close has no effect.
            bufferedReader.close();
            inputReader.close();
        } catch (FileNotFoundException e) {
            Debug.debug("readStream failed1");
            e.printStackTrace();
        } catch (IOException e) {
            Debug.debug("readStream failed2");
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
