/*
 * Friend entry extending BaseUser with per-surah memorization progress, points and challenge
 * progress, filled by Gson from the matching JSON keys or by setters. The constructor sets only
 * id, name and picture, so the other fields start null.
 */
package qa.zalmetia.com.zalmetia.bo;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Friend extends BaseUser
{
    @SerializedName("progress")
    @Expose
    private ArrayList<MemorizationProgress> progress;
    @SerializedName("points")
    @Expose
    private Points points;
    @SerializedName("challengeProgress")
    @Expose
    private ChallengeProgress challengeProgress;


    public Friend(String id, String name, String picture)
    {
        super(id, name, picture);
    }

    @Override
    public String toString()
    {
        // Serializes all instance fields with default Gson settings, which leave out null ones.
        return new Gson().toJson(this).toString();
    }

    public ArrayList<MemorizationProgress> getProgress()
    {
        return progress;
    }

    public void setProgress(ArrayList<MemorizationProgress> progress)
    {
        this.progress = progress;
    }

    // Counts surahs whose every aayah is memorized
    public int getMemorizedSurah(){
        int surahMemorized = 0;
        // Requires progress to be non-null. Example: entries with 7 of 7, 100 of 286 and 5 of 5
        // aayahs memorized return 2, and an empty list returns 0.
        for (int i=0;i<progress.size();i++){
            MemorizationProgress memorizationProgress = progress.get(i);
            if(memorizationProgress.getTotalAayah()==memorizationProgress.getMemorizedAayah()){
                surahMemorized++;
            }
        }
return surahMemorized;
    }

    public Points getPoints()
    {
        return points;
    }

    public void setPoints(Points points)
    {
        this.points = points;
    }

    public ChallengeProgress getChallengeProgress()
    {
        return challengeProgress;
    }

    public void setChallengeProgress(ChallengeProgress challengeProgress)
    {
        this.challengeProgress = challengeProgress;
    }
}
