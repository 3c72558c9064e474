/*
 * Holds four fixed remote endpoint strings as public constants, one each for a plain string, a
 * JSON object, a JSON array and an image response.
 */
package qa.zalmetia.com.zalmetia.helpers;

public class Const {

    // server urls
    public static final String URL_STRING_REQ = "http://api.androidhive.info/volley/string_response.html";
    public static final String URL_JSON_OBJECT = "http://api.androidhive.info/volley/person_object.json";
    public static final String URL_JSON_ARRAY = "http://api.androidhive.info/volley/person_array.json";
    public static final String URL_IMAGE = "http://api.androidhive.info/volley/volley-image.jpg";

}
