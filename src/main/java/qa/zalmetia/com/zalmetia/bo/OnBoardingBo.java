/*
 * Pairs a page's text with an int resource id. Both start unset, as null and 0, until their
 * setters run.
 */
package qa.zalmetia.com.zalmetia.bo;

public class OnBoardingBo {
    String pagetText;
    int resouceId;

    public String getPagetText() {
        return pagetText;
    }

    public void setPagetText(String pagetText) {
        this.pagetText = pagetText;
    }

    public int getResouceId() {
        return resouceId;
    }

    public void setResouceId(int resouceId) {
        this.resouceId = resouceId;
    }
}
