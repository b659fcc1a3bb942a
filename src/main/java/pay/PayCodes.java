/*
 * Holds one shared integer constant, REQUEST_CODE, set to 13.
 */
package pay;

public class PayCodes {
    public static final int REQUEST_CODE = 13;
}
