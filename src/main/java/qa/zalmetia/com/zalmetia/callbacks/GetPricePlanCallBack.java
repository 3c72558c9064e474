/*
 * Price plan request outcome: success without data, or failure with a message string.
 */
package qa.zalmetia.com.zalmetia.callbacks;

public interface GetPricePlanCallBack {

    void OnSuccess();

    void OnFailure(String str);
}
