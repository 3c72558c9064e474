/*
 * Builds a Volley POST whose body is a multipart form holding one JPEG part named "picture", taken
 * from a Bitmap, an image file or a file path. Each constructor stores the headers and listener
 * and builds the entity once. Volley later reads that entity through getBodyContentType and
 * getBody, which must agree on the same boundary. The Bitmap and File constructors first scale the
 * image so its longer side is 200 pixels, keeping the aspect ratio, while the path constructor
 * sends the file unchanged. The reply body reaches the listener as raw text.
 */
package qa.zalmetia.com.zalmetia.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

public class MultipartRequest extends Request {
    private static final String TAG = "MutlipartRequest";
    private static final String KEY_PICTURE = "picture";
    /**
     * Holds the decoded text of the latest response, set in parseNetworkResponse before delivery.
     */
    String json;
    private final Gson gson;
    private final Class mClass;
    /**
     * Built once by a constructor and read by both getBodyContentType and getBody, so the boundary
     * header and the body always come from the same entity.
     */
    private HttpEntity mHttpEntity;
    private Map mHeaders;
    private Response.Listener mListener;
    File img_file;

    public MultipartRequest(String url, Bitmap bitmap, Class cls, Map<String, String> headers, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mHeaders = headers;
        mClass = cls;
        mListener = listener;
        gson = new Gson();
        int width;
        int height;
        int maxWidth = 200;
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();
        float ratio = imageWidth/imageHeight;


        // A width-to-height ratio below 1 means portrait, so height takes the 200 limit: a
        // 3000x4000 bitmap gives ratio 0.75 and becomes 150x200. A 4000x3000 bitmap takes the
        // other branch and becomes width 200, height round(200/1.333) = 150. Square images also
        // land there as 200x200, and images smaller than 200 are scaled up.
        if (ratio < 1)
        {
            height = maxWidth;//portrait
            width = Math.round((float)height * ratio);

        }
        else
        {
            width = maxWidth; //landscape
            height = Math.round((float)width / ratio);
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, width,
                height, false);
        mHttpEntity = buildMultipartEntity(bitmap);

    }


    /**
     * Unlike the Bitmap constructor, this one writes the scaled image back over img_file at JPEG
     * quality 100 and then uploads that file, so the caller's file on disk is replaced by the
     * 200-pixel version.
     */
    public MultipartRequest(String url,File img_file, Class cls, Map<String, String> headers, Response.Listener listener, Response.ErrorListener errorListener)   {
        super(Method.POST, url, errorListener);
        mHeaders = headers;
        mClass = cls;
        mListener = listener;
        gson = new Gson();
        this.img_file = img_file;

        //Resize Image to reduce on upload file size
        Bitmap bmp = BitmapFactory.decodeFile(img_file.getAbsolutePath());
        int width;
        int height;
        int maxWidth = 200;
        float imageWidth = bmp.getWidth();
        float imageHeight = bmp.getHeight();
        float ratio = imageWidth/imageHeight;


        if (ratio < 1)
        {
            height = maxWidth;//portrait
            width = Math.round((float)height * ratio);

        }
        else
        {
            width = maxWidth; //landscape
            height = Math.round((float)width / ratio);
        }
        bmp = Bitmap.createScaledBitmap(bmp, width,
                height, false);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(img_file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Nulling the stream after a successful close lets the finally block close it only
            // when an exception left it open.
            out = null;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when the write above failed, because those exceptions are only printed.
        mHttpEntity = buildMultipartEntity(img_file);
    }

    /**
     * The file at the path is sent without decoding or scaling and is labelled image/jpeg whatever
     * its real format.
     */
    public MultipartRequest(String url, String FilePath, Class cls, Map<String, String> headers, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mHeaders = headers;
        mClass = cls;
        mListener = listener;
        gson = new Gson();
        mHttpEntity = buildMultipartEntity(FilePath);
    }



    private HttpEntity buildMultipartEntity(String FilePath) {
        File file = new File(FilePath);
        return buildMultipartEntity(file);
    }



    /**
     * The part name comes from KEY_PICTURE and the upload file name from the File itself, so the
     * server sees the local file name.
     */
    private HttpEntity buildMultipartEntity(File imageFile) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        String fileName = imageFile.getName();
        builder.addBinaryBody(KEY_PICTURE, imageFile, ContentType.create("image/jpeg"), fileName);
        return builder.build();
    }

    private HttpEntity buildMultipartEntity(Bitmap bmp) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compression happens in memory at quality 100, and the part always carries the fixed file
        // name given below.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byte_arr = baos.toByteArray();
        builder.addBinaryBody(KEY_PICTURE,  byte_arr, ContentType.create("image/jpeg"), "abc.jpg");
        return builder.build();
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        // A non-null map replaces Volley's default headers entirely rather than adding to them,
        // and null falls back to the defaults.
        return (mHeaders != null) ? mHeaders : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        // The multipart content type includes the boundary that the entity writes between parts,
        // so it must come from the same mHttpEntity as getBody.
        return mHttpEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            // On a RuntimeException or IOException the error is logged and whatever bytes were
            // written so far are returned, which may be an empty array.
            mHttpEntity.writeTo(bos);
        } catch (RuntimeException e) {
            VolleyLog.e("RuntimeException" + e);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream" + e);
        }

        return bos.toByteArray();
    }

    @Override
    public int compareTo(Object o) {
        // Treats this request as equal to any other when Volley orders its queue.
        return 0;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response result;

        try {
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, String.format("Encoding problem parsing API response. NetworkResponse:%s", response.toString()), e);
            return Response.error(new ParseError(e));
        }

        try {
            // The success result carries the raw text, not an object built by gson, along with a
            // cache entry parsed from the response headers.
            return Response.success(json,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            Log.e(TAG, String.format("Couldn't API parse JSON response. NetworkResponse:%s", response.toString()), e);
            Log.e(TAG, String.format("Couldn't API parse JSON response. Json dump: %s", json));

            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(Object response) {
        // Hands the listener the string form of the text that parseNetworkResponse produced.
        mListener.onResponse(response.toString());
    }


}
