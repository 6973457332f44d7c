/*
 * Downloads an HTML advert over HTTP on an `AsyncTask` background thread and shows it in a
 * `WebView`. `doInBackground` takes the URL as its first parameter, checks the network, sends a
 * GET and, on HTTP 200, reads the body as UTF-8 text. Each outcome is recorded as a numeric code
 * in the shared `responseType` field, and failures are reported to Sentry. `onPostExecute` then
 * runs on the UI thread and reads that field to decide whether to turn the body into a page
 * through `GraphicUtils.calculateHtmlAdvertsLink` and load it. The `Context` and `WebView` are
 * held weakly, so the running task does not keep them alive.
 */
package com.weldanor.utils.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.weldanor.utils.EnumUnboxingUtility;
import com.weldanor.utils.GraphicUtils;
import com.weldanor.utils.SentryUtils;
import com.weldanor.utils.Utils;

import io.sentry.Sentry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class HtmlAdverts extends AsyncTask {
    public final WeakReference<Context> weakContext;
    public final WeakReference<WebView> webView;
    public final boolean fullAdvert;
    /**
     * Written by `doInBackground` and read by `onPostExecute`, so it carries the outcome between
     * the two threads. The starting value 3 matches the catch-all failure code and stays in place
     * when `params` is empty.
     */
    public int responseType = 3;

    public HtmlAdverts(Context c, WebView webView, boolean fullAdvert) {
        weakContext = new WeakReference<>(c);
        this.webView = new WeakReference<>(webView);
        this.fullAdvert = fullAdvert;
    }

    /**
     * Attaches the URL and the name of the current `responseType` as a breadcrumb, captures a
     * generic exception, then clears the breadcrumbs so they do not ride along on later Sentry
     * events. Callers must set `responseType` first so the report names the right outcome.
     */
    public final void logSentryError(String url) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("url", url);
        extras.put("responseType", EnumUnboxingUtility.apiTokenValueName(responseType));

        SentryUtils.createBreadcrumb(weakContext.get(), EnumUnboxingUtility.apiTokenValueName(responseType),
                "Reklamy", "Błąd pobierania reklam html", extras, null);

        Sentry.captureException(new Exception("Reklamy"));
        Sentry.clearBreadcrumbs();
    }

    /**
     * Unlike `logSentryError`, this forwards the real exception together with the URL and the
     * outcome name.
     */
    public final void catchSentryError(String url, Exception e) {
        HashMap<String, String> extras = new HashMap<>();

        extras.put("url", url);
        extras.put("responseType", EnumUnboxingUtility.apiTokenValueName(responseType));
        SentryUtils.logSentryHttpError(weakContext.get(), e, "Reklamy", "Błąd pobierania reklam html", extras);
    }

    @Override
    public Object doInBackground(Object[] params) {
        // For an `Object[]`, `Array.getLength` equals `params.length`; with no URL the task ends
        // with a null result and `responseType` unchanged.
        if (params == null || Array.getLength(params) == 0)
            return null;
        // No network is reported with the same code as `UnknownHostException`, but nothing is sent
        // to Sentry.
        if (!Utils.isNetworkAvailable(weakContext.get())) {
            responseType = 4;
            return null;
        }
        final String urlStr = (String) params[0];
        Log.d("HTML_ADVERT_URL", urlStr);
        String result = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            StringBuilder sb = new StringBuilder();
            // `getResponseCode` blocks until the status line arrives; an I/O failure here lands in
            // the `IOException` branch.
            final int code = urlConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8))) {
                    // `readLine` drops line terminators, and the appended `"\n"` rejoins the
                    // lines, e.g. `"a\r\nb"` becomes `"a\nb\n"`, with a trailing newline.
                    for (String line; (line = reader.readLine()) != null; ) {
                        sb.append(line).append("\n");
                    }
                }
                result = sb.toString();
                responseType = 5;
                Log.d("HTML_ADVERT_JSON_RESP", result);
            } else {
                // 401 gives 1; 400, 403, 408, 500, 502, 503 and 504 give 2; anything else, e.g.
                // 404, gives 3. The code is set before `logSentryError` so the report carries it.
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED)
                    responseType = 1;
                else if (code == HttpURLConnection.HTTP_BAD_GATEWAY || code == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
                        || code == HttpURLConnection.HTTP_BAD_REQUEST || code == HttpURLConnection.HTTP_CLIENT_TIMEOUT || code == HttpURLConnection.HTTP_FORBIDDEN
                        || code == HttpURLConnection.HTTP_INTERNAL_ERROR || code == HttpURLConnection.HTTP_UNAVAILABLE)
                    responseType = 2;
                else
                    responseType = 3;
                logSentryError(urlStr);
                urlConnection.disconnect();
                Log.d("HTML_ADVERT_RESP", urlConnection.getResponseMessage());
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            responseType = 4;
            catchSentryError(urlStr, e);
        } catch (IOException e) {
            e.printStackTrace();
            responseType = 2;
            catchSentryError(urlStr, e);
        } catch (Exception e) {
            e.printStackTrace();
            responseType = 3;
            catchSentryError(urlStr, e);
        }
        // Null unless the server answered 200 and the body was read.
        return result;
    }

    @Override
    public void onPostExecute(Object object) {
        String response = (String) object;
        // Only code 5 means a body was read, so response is non-null here.
        if (responseType == 5) {
            String link = GraphicUtils.calculateHtmlAdvertsLink(weakContext.get(), response, fullAdvert);
            if (webView != null && webView.get() != null)
                webView.get().loadDataWithBaseURL(null, link, "text/html", "utf-8", null);
        }
    }
}
