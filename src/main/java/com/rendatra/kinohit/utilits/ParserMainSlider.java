package com.rendatra.kinohit.utilits;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Builds the API's URLs and sends the GET requests of every screen.
 */
public class ParserMainSlider {

    /**
     * The URL of link, with spaces and other letters of a query escaped; the %-escapes that the
     * link already holds stay, so a value that its caller escaped reaches the server unchanged.
     * When the system property kinohit.api is set (for example "http://127.0.0.1:8080"), it takes
     * the place of the link's scheme and host; the path and query stay.
     */
    public static URL generateUrl(String link, Context context) {
        try {
            URL url = new URL(link);
            String api = System.getProperty("kinohit.api");
            URL base = api == null ? url : new URL(api);
            return new URL(new URI(base.getProtocol(), base.getAuthority(), url.getPath(), url.getQuery(), null).toASCIIString().replace("%25", "%"));
        } catch (MalformedURLException | URISyntaxException e) {
            Log.e("log_tag", "Неверный адрес " + link, e);
            return null;
        }
    }

    /**
     * Sends a GET request and returns the body as text; a failed request throws IOException.
     */
    public static String getAnswer(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
