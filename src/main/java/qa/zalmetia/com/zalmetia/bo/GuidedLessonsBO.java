package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The /guided_lessons response: one plan template per surah. Lessons stay null when absent.
 */
public class GuidedLessonsBO {
    @Expose
    @SerializedName("lessons")
    private List<GuidedLesson> lessons;

    public List<GuidedLesson> getLessons() {
        return lessons;
    }
}
