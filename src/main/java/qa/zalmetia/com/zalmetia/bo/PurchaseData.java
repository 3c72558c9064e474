/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package qa.zalmetia.com.zalmetia.bo;

public class PurchaseData {
}
