package unnamed;

/**
 * Whether a card number is a UnionPay card, which is saved with a code instead of expiry and CVV.
 */
public class UnionCardResponse extends BaseResponse {
    private boolean unionPay;

    public boolean isUnionPay() {
        return unionPay;
    }
}
