package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One way to spread a guided lesson: a number of days and its level name.
 */
public class LessonDayOption {
    @Expose
    @SerializedName("days")
    private Integer days;
    @Expose
    @SerializedName("level")
    private String level;

    public Integer getDays() {
        return days;
    }

    public String getLevel() {
        return level;
    }
}
