package qa.zalmetia.com.zalmetia.helpers;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmetia.qurancompanion.memorizequran.R;

import java.util.Map;

/**
 * Maps Volley errors to user-facing strings from resources. The class holds only static methods,
 * hence the private constructor.
 */
public class VolleyErrorHelper {

    /**
     * Are we dealing with an error that's related to connectivity?
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Are we dealing with an error that's related to  server?
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }



    /**
     * Determines whether the error is related to network, server or parsing
     */
    public static String getErrorType(Object error, Context context) {
        // Checks run in this order and the first match wins, so reordering changes the text for an
        // error that matches more than one type.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_timeout);
        } else if (error instanceof ServerError) {
            return context.getResources().getString(R.string.generic_server_down);
        }else if (error instanceof AuthFailureError) {
            return context.getResources().getString(R.string.auth_failed);
        } else if (error instanceof NoConnectionError) {
            return context.getResources().getString(R.string.no_network_connection);
        } else if (error instanceof NetworkError) {
            return context.getResources().getString(R.string.no_internet);
        }else if (error instanceof ParseError) {
            return context.getResources().getString(R.string.parsing_failed);
        }
        else
            return context.getResources().getString(R.string.generic_error);

    }



    /**
     * Unlike getErrorType, a timeout here yields generic_server_down, and server or auth errors
     * may return text sent by the server.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        }
        else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        else
            return context.getResources().getString(R.string.generic_error);

    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
        // The cast holds because only ServerError and AuthFailureError reach this method.
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;

        if (response != null) {
            switch (response.statusCode) {

                case 404:
                case 422:
                case 401:
                    // Only these statuses are parsed for an "error" field. A body that is not a
                    // JSON object throws into the catch, and an empty body makes Gson return null.
                    try {
                        // server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        Map<String, String> result = new Gson().fromJson(new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());

                        if (result != null && result.containsKey("error")) {
                            return result.get("error");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // An unparseable body falls back to the stock error text.
                        return context.getResources().getString(R.string.generic_error);
                    }

                    // invalid request
                    return context.getResources().getString(R.string.generic_error);

                default:
                    // Any other status gets the stock server-down text, even when the body carries
                    // a message.
                    return context.getResources().getString(R.string.generic_server_down);
            }
        }
        // Reached when the error has no network response at all.
        return context.getResources().getString(R.string.generic_error);
    }

    private VolleyErrorHelper() {
    }
}
