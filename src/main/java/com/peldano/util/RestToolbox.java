/*
 * Downloads a URL's body as UTF-8 text and, in readJsonFromUrl, parses it as a JSON object; each
 * public method builds on the one below it.
 */
package com.peldano.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class RestToolbox {

    private static String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        // Reads one char at a time until -1 signals end of stream.
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }

    public static String readStringFromUrl(String urlString) throws IOException {
        InputStream is = new URL(urlString).openStream();
        try {
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            return readAll(rd);
        } finally {
            is.close();
        }
    }

    public static JSONObject readJsonFromUrl(String url) throws IOException, JSONException {
            String jsonText = readStringFromUrl(url);
            // Throws JSONException if the body is not a single JSON object, such as a top-level
            // array.
            return new JSONObject(jsonText);

    }
}
