/*
 * Wraps HttpURLConnection calls for the sync code behind one lazily created shared instance, plus
 * a static request helper and a query-string builder. httpPostRequest sends a UTF-8 JSON body,
 * records the HTTP status in responseStatus and returns the reply text only for status 200.
 * Callers read that status through getResponseStatus after the call, and each POST overwrites it.
 * httpRequest and callHTTPAction return the whole reply with line breaks dropped, and
 * isNetworkAvailable reports whether any network is connected.
 */
package qa.zalmetia.com.zalmetia.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class ConnectionManager {

    /**
     * Created on the first getInstance call and then reused for every later call.
     */
    private static ConnectionManager instance = null;



    /**
     * Status of the latest httpPostRequest; if a call fails before the server answers, the
     * previous value stays.
     */
    private int responseStatus;


    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }


    /**
     * Returns true as soon as any network reports CONNECTED, while a null service, a null array or
     * an empty one all give false.
     */
    public boolean isNetworkAvailable(Context activity) {
        ConnectivityManager connectivity = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The method name goes straight to setRequestMethod, and both connecting and reading wait up
     * to 20 seconds.
     */
    public  String httpRequest(String strUrl, String pMethod) throws IOException {
        StringBuffer serverResponse = new StringBuffer();
        URL url = new URL(strUrl);

        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        urlConn.setDoInput(true);
        urlConn.setUseCaches(false);
        urlConn.setConnectTimeout(20000);
        urlConn.setReadTimeout(20000);
        urlConn.setRequestMethod(pMethod);

        BufferedReader reader = null;
        try {
            // For an error status getInputStream throws, so the IOException reaches the caller
            // instead of an error body.
            reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
            // readLine strips line terminators, so a reply of "a\nb" comes back as "ab".
            for (String readString = null; (readString = reader.readLine()) != null; ) {
                serverResponse = serverResponse.append(readString);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            urlConn.disconnect();
        }
        return serverResponse.toString();
    }


    /**
     * Any IOException, timeouts included, is rethrown as a plain Exception with the message "No
     * Network" and without the original cause. Only status 200 fills the result, so any other
     * status returns an empty string and leaves the code in responseStatus. pContext is not read.
     */
    public String httpPostRequest(Context pContext,String pAction,String pParams) throws Exception {

        StringBuffer jsonResponse = new StringBuffer(100);
        HttpURLConnection urlConn = null;
        BufferedWriter writer = null;
        BufferedReader rd = null;
        try {
            URL url = new URL(pAction);
            urlConn = (HttpURLConnection) url.openConnection();

            // Timeouts are 70 seconds here, against 20 in httpRequest.
            urlConn.setConnectTimeout(70000);
            urlConn.setReadTimeout(70000);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Content-type", "application/json;charset=UTF-8");
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);

            DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream());

            writer=new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));
            // The body must be fully written and its streams closed before getResponseCode is
            // called.
            writer.write(pParams.toString());

            writer.flush();
            writer.close();
            wr.flush();
            wr.close();

            int returnStatus = urlConn.getResponseCode();
            // Stored before the body is read, so callers see the status even when the returned
            // text is empty.
            setResponseStatus(returnStatus);
            if(returnStatus==HttpURLConnection.HTTP_OK){

                rd = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),"UTF-8"));

                String line;
                while ((line = rd.readLine()) != null) {
                    jsonResponse = jsonResponse.append(line);
                }
                rd.close();

                urlConn.disconnect();
                }else{
                urlConn.disconnect();
                 }
            urlConn.disconnect();

        }catch (SocketTimeoutException e) {
            throw new Exception("No Network");
        }catch (IOException e) {
            throw new Exception("No Network");
        } finally {
            // Closes whatever the try left open after an exception; closing an already closed
            // writer or reader, or disconnecting twice, has no further effect.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (rd != null) {
                    rd.close();
                }
            } catch (IOException ignored) {
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return jsonResponse.toString();
    }



    /**
     * @return the responseStatus
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * @param responseStatus
     *            the responseStatus to set
     */
    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }
    /**
     * Being static, this helper never touches responseStatus. Only the connect timeout is set, so
     * reading has no limit here. A non-null requestString turns on output, which makes
     * HttpURLConnection send a POST, while null sends a GET.
     */
    public static String callHTTPAction(final String requestURL,
                                        final String requestString) throws Exception {
        OutputStream os = null;
        String serverResponse = "";
        BufferedReader reader = null;
        try {
            URL url;
            try {
                url = new URL(requestURL);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setConnectTimeout(10000);
                connection.setDoInput(true);

                if (requestString != null) {
                    connection.setDoOutput(true);
                    os = connection.getOutputStream();
                    // getBytes() encodes with the platform default charset.
                    os.write(requestString.getBytes());
                    os.flush();
                    os.close();
                }
                reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                for (String inputLine = null; (inputLine = reader.readLine()) != null;) {
                    serverResponse = serverResponse.concat(inputLine);
                }
                reader.close();
            } catch (final Exception e) {
                e.printStackTrace();
                throw new Exception(e);
            }
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                throw new Exception(e);
            }
        }
        return serverResponse;
    }
    /**
     * Builds "key=value" pairs joined by "&" in the HashMap's iteration order, which is
     * unspecified, and null or empty maps give an empty string. Values are URL-encoded as UTF-8,
     * so {"q": "a b"} gives "q=a+b". The value for key "d" is the exception: it is used raw and
     * logged.
     */
    private static String parseParameters(final HashMap<String, String> parameters) throws UnsupportedEncodingException {
        StringBuffer qString = new StringBuffer("");
        if (parameters != null && parameters.size() > 0) {
            String[] keys = parameters.keySet().toArray(new String[] {});
            for (int i = 0; i < keys.length; i++) {
                String value =URLEncoder.encode(parameters.get(keys[i]),"UTF-8");
                if(keys[i].equals("d")){
                    value =parameters.get(keys[i]);
                    Log.e("value ",value);
                }
                qString.append(keys[i] + "=" + value);
                if (i < keys.length - 1) {
                    qString.append("&");
                }
            }
        }
        return qString.toString();
    }
}
