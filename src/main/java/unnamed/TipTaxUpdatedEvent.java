package unnamed;

/**
 * Posted after the pending receipts got their tip, tax and tech-fee flags from the server; the
 * screens open the payment screen on it.
 */
public class TipTaxUpdatedEvent {
}
