/*
 * Stand-in for the vendor card library tw.com.chttl (card reader and XCA card, a device that
 * can't be had here): a card-access failure.
 */
package tw.com.chttl;

public class TokenException extends Exception {

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
