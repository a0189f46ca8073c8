package pay.model;

/**
 * Outcome of a payment, sent to the paying screen as a Handler message's obj.
 */
public class PayResult {

    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
