/*
 * Serializable holder of two lengths and a page number that starts at zero.
 */
package qa.zalmetia.com.zalmetia.bo;

import java.io.Serializable;

public class MaxLengthBO implements Serializable {
    public int MaxLenght;
    public int lineLenght;
    public int pagenumber = 0;
}
