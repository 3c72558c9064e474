/*
 * Converts between JSON text and the app's BO model classes through one shared Gson instance, held
 * by a lazily created singleton. Callers get the instance with getInstance. They then call a parse
 * method to turn a server response into a model object, or a getter to turn a model object into
 * JSON text. Every method returns null when its input is null. Failures are wrapped in SHException
 * with the cause kept: code 217 for JsonSyntaxException and 218 for any other exception.
 */
package qa.zalmetia.com.zalmetia.helpers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONObject;

import qa.zalmetia.com.zalmetia.bo.GuidedLessonsBO;
import qa.zalmetia.com.zalmetia.bo.LoginParamterBO;
import qa.zalmetia.com.zalmetia.bo.MainPriceBo;
import qa.zalmetia.com.zalmetia.bo.MainUserBO;
import qa.zalmetia.com.zalmetia.bo.MemorizationBO;
import qa.zalmetia.com.zalmetia.bo.SyncBO;
import qa.zalmetia.com.zalmetia.exceptions.SHException;

public class JSONParser {

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * getInstance as the only way to obtain it.
     */
    private static JSONParser instance = null;
    private String errorMsgJson = "Invalid JSON syntax";
    private String errorMsgServer = "Invalid server response";
    /**
     * serializeNulls makes toJson write null fields as explicit "name": null entries instead of
     * dropping them, so null fields still appear in outgoing payloads.
     */
    private Gson gson = null;

    private JSONParser() {
        gson = new GsonBuilder().serializeNulls().create();
    }

    /**
     * synchronized stops two threads from each building a separate instance on first use.
     */
    public static synchronized JSONParser getInstance() {
        if (instance == null) {
            instance = new JSONParser();
        }
        return instance;
    }


    /* ------------------------------------------------------------------------------------------ */
    /* ------------------------------------------------------------------------------------------ */
            /*                           JSON to OBJECT PARSING                          */
    /* ------------------------------------------------------------------------------------------ */
    /* ------------------------------------------------------------------------------------------ */

    public MainUserBO parseReportPic(String serverResponse) throws SHException {
        MainUserBO response = null;

        if(serverResponse != null){
            try {
                // The text is first parsed by org.json as a JSON object and written back out
                // before Gson maps it onto MainUserBO. Input that is not an object, such as an
                // array, fails at this step and is reported with code 218, not 217.
                JSONObject userServerObject = new JSONObject(serverResponse);
                response = gson.fromJson(userServerObject.toString(), MainUserBO.class);
            }
            catch (JsonSyntaxException jse){
                // Malformed JSON seen by Gson is tagged 217, so callers can tell a syntax problem
                // from other failures.
                throw new SHException(errorMsgJson, jse, 217);
            }
            catch (Exception e){
                e.printStackTrace();
                // Any other failure, including org.json rejecting the text, is printed and tagged
                // 218.
                throw new SHException(errorMsgServer, e, 218);
            }
        }
        return response;
    }

    public MainPriceBo parsePricePlanData(String serverResponse) throws SHException {
        MainPriceBo response = null;

        if(serverResponse != null){
            try {


                // Passes the raw response straight to Gson, without the org.json step used by
                // parseReportPic; Gson returns null for an empty string instead of throwing.
                response = gson.fromJson(serverResponse, MainPriceBo.class);
            }
            catch (JsonSyntaxException jse){
                throw new SHException(errorMsgJson, jse, 217);
            }
            catch (Exception e){
                e.printStackTrace();
                throw new SHException(errorMsgServer, e, 218);
            }
        }
        return response;
    }


    /* ------------------------------------------------------------------------------------------ */
    /* ------------------------------------------------------------------------------------------ */
            /*                        OBJECT to JSON PARSING                          */
    /* ------------------------------------------------------------------------------------------ */
    /* ------------------------------------------------------------------------------------------ */

    public String getJsonStringFromMemorizatiob(ArrayList<MemorizationBO> list) throws SHException {
        String response = null;

        if(list != null){
            try {
                // Serializes the whole list as a JSON array of MemorizationBO objects; an empty
                // list gives "[]".
                response = gson.toJson(list);
            }
            catch (JsonSyntaxException jse){
                throw new SHException(errorMsgJson, jse, 217);
            }
            catch (Exception e){
                e.printStackTrace();
                throw new SHException(errorMsgServer, e, 218);
            }
        }
        return response;
    }


    public String getSyncBoJsonString(SyncBO list) throws SHException {
        String response = null;
        if(list != null){
            try {
                // Produces the JSON object for the SyncBO with null fields included, or null when
                // given null.
                response = gson.toJson(list);
            }
            catch (JsonSyntaxException jse){
                throw new SHException(errorMsgJson, jse, 217);
            }
            catch (Exception e){
                e.printStackTrace();
                throw new SHException(errorMsgServer, e, 218);
            }
        }
        return response;
    }

    public String getLoginBOBoJsonString(LoginParamterBO list) throws SHException {
        String response = null;
        if(list != null){
            try {
                // Builds the JSON body for a LoginParamterBO the same way; any failure while
                // serializing is printed and tagged 218.
                response = gson.toJson(list);
            }
            catch (JsonSyntaxException jse){
                throw new SHException(errorMsgJson, jse, 217);
            }
            catch (Exception e){
                e.printStackTrace();
                throw new SHException(errorMsgServer, e, 218);
            }
        }
        return response;
    }

    public GuidedLessonsBO parseGuidedLessons(String serverResponse) throws SHException {
        GuidedLessonsBO response = null;
        if(serverResponse != null){
            try {
                // Maps the response directly onto GuidedLessonsBO, with the same null handling and
                // error codes as parsePricePlanData.
                response = gson.fromJson(serverResponse,GuidedLessonsBO.class);
            }
            catch (JsonSyntaxException jse){
                throw new SHException(errorMsgJson, jse, 217);
            }
            catch (Exception e){
                e.printStackTrace();
                throw new SHException(errorMsgServer, e, 218);
            }
        }
        return response;
    }
}
