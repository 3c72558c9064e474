package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A guided memorization plan for one surah, with the day options it can be spread over.
 */
public class GuidedLesson {
    @Expose
    @SerializedName("surah")
    private int surah;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("daysOption")
    private List<LessonDayOption> daysOption;

    public int getSurah() {
        return surah;
    }

    public String getTitle() {
        return title;
    }

    public List<LessonDayOption> getDaysOption() {
        return daysOption;
    }
}
