/*
 * Declares an empty class with no fields, methods or behavior.
 */
package qa.zalmetia.com.zalmetia.network;

public class NetworkManager {
}
