/*
 * Posts a report of a missing item to a server in the background and records the outcome as an
 * integer code. call() checks the network, builds a JSON body, writes it to urlString, and then
 * maps the HTTP status or the thrown exception to reslutToken. On exceptions, logSentryError
 * resends the same fields, plus the URL, to SentryUtils. urlString must be set before call() runs,
 * and time is filled in during call(), so logSentryError reports whatever time held when the
 * failure happened.
 */
package com.weldanor.libsendnoitem;

import android.content.Context;
import android.util.Log;

import com.weldanor.libasynctask.BaseTask;
import com.weldanor.utils.SentryUtils;
import com.weldanor.utils.Utils;
import com.weldanor.utils.db.UpdateUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public class SendNoItem extends BaseTask<String>
{
    public final String noName;
    public final NoItemTypes type;
    public final Context context;
    public final String email;
    /**
     * 0 until call() runs; afterwards 5 on HTTP 200 with a parsable body, 1 on 401, 2 on 502/504,
     * on the other listed error statuses and on IOException, 3 on any other status or exception,
     * and 4 when there is no network or the host is unknown.
     */
    public int reslutToken = 0;
    /**
     * Set just before the request body is written; it stays null if the failure comes earlier, and
     * logSentryError then puts a null send_date.
     */
    public String time;

    /**
     * email is expected to be non-null, since call() and logSentryError both call isEmpty() on it;
     * an empty string leaves the email field out.
     */
    public SendNoItem(final Context context, final String noName, NoItemTypes type, final String email)
    {
        this.context = context;
        this.noName = noName;
        this.type = type;
        this.email = email;
    }

    // Maps the application (UpdateUtils.Application) to the server's app identifier
    public final int appIdToSend() {
        // Any unlisted application sends 0.
        switch (UpdateUtils.Application.fromContext(context)) {
            case DRUG_BASE_POLPHARMA:
                return 4;

            case DRUG_BASE_DRARALIA:
                return 11;

            case DRUG_BASE_LEAFLETS:
                return 13;

            case STANDARD_AND_SCALES:
                return 16;

            case MED_CALC:
                return 6;

            case INTERACT:
                return 5;

            case ICD10:
                return 7;

            case CHPL:
                return 8;

            case CENY_LEKOW:
                return 12;

            case WEZ_DAWKE:
                return 9;

            case SENIOR:
                return 10;

            case CIAZA_PLUS:
                return 22;
        }

        return 0;
    }

    @Override
    public String call()
    {
        // Without a network no connection is opened and only the code 4 is recorded.
        if(Utils.isNetworkAvailable(context)) {
            Log.d("SEND_NO_ITEM_URL", urlString);
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();

                // setDoOutput is required to write a request body; together with POST below, the
                // JSON is sent as the request body.
                connection.setDoOutput(true);
                connection.setDoInput(true);

                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestMethod("POST");

                JSONObject json = new JSONObject();
                json.put("system_kind", "Android");
                json.put("app_kind", appIdToSend());
                json.put("request", noName);

                // For example, NORM_OR_SCALE is sent as "norm_or_scale".
                json.put("request_type", type.name().toLowerCase());

                // Kept in the field so a later failure report carries the same timestamp that was
                // sent.
                time = Utils.STANDARD_DATE_FORMAT_WITHOUT_SECS.format(System.currentTimeMillis());
                json.put("send_date", time);

                if(!email.isEmpty()) {
                    json.put("email", email);
                }

                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));

                wr.write(json.toString());
                // Flushing pushes the buffered JSON into the connection before getResponseCode,
                // which completes the request and waits for the status.
                wr.flush();

                StringBuilder sb = new StringBuilder();
                int HttpResult = connection.getResponseCode();
                if(HttpResult == HttpURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while((line = br.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    br.close();

                    // The body must be valid JSON; a JSONException here skips the next line and
                    // falls to the generic catch, so the code becomes 3 instead of 5.
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    reslutToken = 5;

                    Log.d("SEND_NO_ITEM_JSON_RESP", jsonObject.toString());
                }
                else {
                    if(HttpResult == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        reslutToken = 1;
                    }
                    else if(HttpResult == HttpURLConnection.HTTP_BAD_GATEWAY
                            || HttpResult == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        reslutToken = 2;
                    }
                    else if(HttpResult == HttpURLConnection.HTTP_BAD_REQUEST
                            || HttpResult == HttpURLConnection.HTTP_CLIENT_TIMEOUT
                            || HttpResult == HttpURLConnection.HTTP_FORBIDDEN
                            || HttpResult == HttpURLConnection.HTTP_INTERNAL_ERROR
                            || HttpResult == HttpURLConnection.HTTP_UNAVAILABLE) {
                        reslutToken = 2;
                    }
                    else {
                        reslutToken = 3;
                    }
                }

                out.close();
                connection.disconnect();

                Log.d("SEND_NO_ITEM_RESP", String.format("%d: %s", connection.getResponseCode(), connection.getResponseMessage()));
            } catch (UnknownHostException ex) {
                ex.printStackTrace();
                reslutToken = 4;

                logSentryError(urlString, ex);
            } catch (IOException ex) {
                ex.printStackTrace();
                reslutToken = 2;

                logSentryError(urlString, ex);
            } catch (Exception ex) {
                ex.printStackTrace();
                reslutToken = 3;

                logSentryError(urlString, ex);
            } finally {
                // Also releases the streams and the connection when reading the answer failed.
                if (connection != null)
                    connection.disconnect();
            }
        } else {
            reslutToken = 4;
        }

        // Always returns null; callers read the outcome from reslutToken.
        return null;
    }

    /**
     * Rebuilds the request fields as strings, with app_kind turned into text, plus the URL, and
     * hands them with the exception to SentryUtils.logSentryHttpError.
     */
    public final void logSentryError(String url, Exception ex) {
        HashMap<String, String> data = new HashMap<>();
        data.put("url", url);

        data.put("system_kind", "Android");
        data.put("app_kind", String.valueOf(appIdToSend()));
        data.put("request", noName);
        data.put("request_type", type.name().toLowerCase());
        data.put("send_date", time);

        if(!email.isEmpty()) {
            data.put("email", email);
        }

        SentryUtils.logSentryHttpError(context, ex,
                "Błąd wysyłania danych",
                "Błąd wysyłania informacji o brakującym elemencie",
                data
        );
    }
}
