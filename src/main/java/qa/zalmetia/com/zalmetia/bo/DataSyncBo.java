/*
 * Declares an empty public class with no fields or methods.
 */
package qa.zalmetia.com.zalmetia.bo;

public class DataSyncBo
{

}
