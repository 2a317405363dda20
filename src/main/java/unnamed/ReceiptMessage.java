/*
 * Pairs a receipt with a message string; both are set at construction and only read afterwards.
 */
package unnamed;

public class ReceiptMessage {
    Receipt receipt;
    String message;

    public ReceiptMessage(Receipt receipt, String message) {
        this.receipt = receipt;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Receipt getReceipt() {
        return receipt;
    }
}
