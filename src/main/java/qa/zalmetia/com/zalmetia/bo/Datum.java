package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One pricing plan of the /pricing response. The key is the Play product id. The discount is
 * boxed and null when absent.
 */
public class Datum {
    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("discount")
    private Integer discount;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public Integer getDiscount() {
        return discount;
    }
}
