/*
 * Fetches a URL with HTTP GET and returns the response body as one string, or null if any step
 * fails. The body is read line by line and joined without line breaks, and whichever of the
 * reader, stream and connection were opened are closed in the finally block.
 */
package com.alsatia.cet.android_upgrade;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    /**
     * Http GET 请求
     */
    public static String get(final String urlStr) {


        HttpURLConnection urlConnection = null;
        InputStream is = null;
        BufferedReader reader = null;
        String result = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            is = urlConnection.getInputStream();
            // No charset is given, so the platform default charset decodes the bytes.
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder strBuilder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
                strBuilder.append(line);
            }

            result = strBuilder.toString();
        } catch (Exception e) {
            Log.e("UpdateChecker", "http post error");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }
}
