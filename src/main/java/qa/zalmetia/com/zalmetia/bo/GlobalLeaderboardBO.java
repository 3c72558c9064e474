/*
 * One row of a global leaderboard: name, picture URL, user id, position and a hasanat total kept
 * as raw text. getPicture and getPictureURL, and their setters, share one field. getHasanat
 * formats the text on each read, and isLoggedInUser compares the row's id with the current user's.
 */
package qa.zalmetia.com.zalmetia.bo;

import java.text.NumberFormat;

import qa.zalmetia.com.zalmetia.UserType.QAUserManager;

public class GlobalLeaderboardBO
{

    private String personName;
    private String pictureURL;
    private String hasanat;
    private String id;
    private int position;

    public GlobalLeaderboardBO(String personName, String pictureURL,
                               String hasanat, String id, int position)
    {
        this.personName = personName;
        this.pictureURL = pictureURL;
        this.hasanat = hasanat;
        this.id = id;
        this.position = position;
    }

   public int getPosition()
    {
        return position;
    }
    public String getPictureURL()
    {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL)
    {
        this.pictureURL = pictureURL;
    }

    public String getPersonName()
    {
        return personName;
    }

    public void setPersonName(String personName)
    {
        this.personName = personName;
    }

    public String getPicture()
    {
        return pictureURL;
    }

    public void setPicture(String picture)
    {
        this.pictureURL = picture;
    }

    public String getHasanat()
    {
        // A null total returns an empty string; otherwise the text must parse as an int, e.g.
        // "1500" reads back as "1,500" under an English locale.
        String formattedHasanah = "";
        if (hasanat != null) {
            NumberFormat nf = NumberFormat.getIntegerInstance();
            formattedHasanah = nf.format(Integer.parseInt(hasanat));
        }
        return formattedHasanah;
    }

    public void setHasanat(String hasanat)
    {
        this.hasanat = hasanat;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public boolean isLoggedInUser(){
        // Needs a non-null id and a current user from QAUserManager.
        return id.equals(QAUserManager.getInstance().getCurrentUser().getId());
    }

}
