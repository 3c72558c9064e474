/*
 * Holds one GuidedLessonsBO set by callers and looks up a lesson in it by surah number.
 * getInstance creates the single instance lazily under synchronization. The lessons object lives
 * only in memory and stays null until setGuidedLessonsBO runs.
 */
package qa.zalmetia.com.zalmetia.data;

import java.util.List;

import qa.zalmetia.com.zalmetia.bo.GuidedLesson;
import qa.zalmetia.com.zalmetia.bo.GuidedLessonsBO;

public class QAGuidedLessonsManager {

    private static QAGuidedLessonsManager qaGuidedLessonsManager = null;
    private GuidedLessonsBO guidedLessonsBO = null;

    private QAGuidedLessonsManager(){

    }

    /**
     * Function used for single time object creation
     * @return QAGuidedLessonsManager
     */
    public static synchronized QAGuidedLessonsManager getInstance() {
        if (qaGuidedLessonsManager == null) {
            qaGuidedLessonsManager =  new QAGuidedLessonsManager();
        }
        return qaGuidedLessonsManager;
    }

    public void setGuidedLessonsBO(GuidedLessonsBO guidedLessonsBO){
        this.guidedLessonsBO = guidedLessonsBO;
    }

    public GuidedLessonsBO getGuidedLessonsBO() {
        return this.guidedLessonsBO;
    }

    /**
     * Returns the first lesson whose getSurah equals surahNumber. It returns null when none
     * matches, when no lessons object is set, or when that object has no lesson list.
     */
    public GuidedLesson getGuidedLesson(int surahNumber){

        if(guidedLessonsBO != null){

            if(guidedLessonsBO.getLessons() != null)
            {
                List<GuidedLesson> guidedLessons = guidedLessonsBO.getLessons();
                for (GuidedLesson guidedLesson : guidedLessons) {
                    if(guidedLesson.getSurah() == surahNumber){
                        return guidedLesson;
                    }
                }
            }else{
                return null;
            }
        }else{
            return null;
        }
        return null;
    }
}
