/*
 * A serializable card record that a booking screen can drop through filter when it is cash.
 * Equality and hashing depend on the id when one is present, and otherwise on the tokens. Apart
 * from the statics, each member is a plain getter or setter over its own field. The only logic is
 * in filter, equals and hashCode. Because action is transient, it exists only in the live object
 * that is handed to subscribers.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A payment card, or a synthetic cash / prepaid / direct-billing row. type: 0 personal, 1
 * corporate, 2 cash, 3 direct billing, 5 prepaid. action tells bus subscribers what happened: 0
 * added, 2 deleted, 3 added or picked as the default.
 */
public class CreditCard implements Serializable {
    private String id;
    private String cardMask;
    private String cardHolder;
    private String expiredDate;
    private String cvv;
    private String postalCode;
    private String qrcodeImageUrl;
    private String crossToken;
    private String localFleetId;
    private String localToken;
    private String cardType;
    private String privateKeys;
    private String gateway;
    private int type;
    private boolean isDefault;
    private boolean crossZone;
    private String clientId;
    private String chargeCode;
    /**
     * Java serialization skips transient fields, so a copy that has been deserialized comes back
     * with action 0.
     */
    private transient int action;

    /**
     * Cards usable for a booking: cash is paid on the spot, so it is left out (null) unless spot is
     * true.
     */
    public static CreditCard filter(boolean spot, CreditCard card) {
        // The card must not be null because its type is read. With type 2 and spot false the
        // result is null. With type 2 and spot true, or with type 0 and either value of spot, the
        // same card is returned.
        return card.getType() == 2 && !spot ? null : card;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardMask() {
        return cardMask;
    }

    public void setCardMask(String cardMask) {
        this.cardMask = cardMask;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getQrcodeImageUrl() {
        return qrcodeImageUrl;
    }

    public void setQrcodeImageUrl(String qrcodeImageUrl) {
        this.qrcodeImageUrl = qrcodeImageUrl;
    }

    public String getCrossToken() {
        return crossToken;
    }

    public void setCrossToken(String crossToken) {
        this.crossToken = crossToken;
    }

    public String getLocalFleetId() {
        return localFleetId;
    }

    public void setLocalFleetId(String localFleetId) {
        this.localFleetId = localFleetId;
    }

    public String getLocalToken() {
        return localToken;
    }

    public void setLocalToken(String localToken) {
        this.localToken = localToken;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPrivateKeys() {
        return privateKeys;
    }

    public void setPrivateKeys(String privateKeys) {
        this.privateKeys = privateKeys;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isCrossZone() {
        return crossZone;
    }

    public void setCrossZone(boolean crossZone) {
        this.crossZone = crossZone;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Same card: same id, or, for rows without an id (cash and the like), the same tokens.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without a cast.
        if (!(obj instanceof CreditCard)) {
            return false;
        }
        CreditCard other = (CreditCard) obj;
        // If either side has a non-empty id, the ids alone decide. For example, id "a" against a
        // row with no id is not equal, even when their tokens match. An empty id and a null id
        // both fall through to the token check.
        if (!TextUtils.isEmpty(id) || !TextUtils.isEmpty(other.id)) {
            return TextUtils.equals(id, other.id);
        }
        // Both tokens must match. TextUtils.equals treats two nulls as equal, so two rows with no
        // id and no tokens are equal.
        return TextUtils.equals(localToken, other.localToken) && TextUtils.equals(crossToken, other.crossToken);
    }

    @Override
    public int hashCode() {
        // This stays consistent with equals. Equal ids give the same id hash, and rows equal by
        // tokens share localToken. String.valueOf turns a null localToken into "null", so that
        // case still hashes without a null check. crossToken is left out, which only makes
        // collisions more likely; it never splits equal objects.
        return !TextUtils.isEmpty(id) ? id.hashCode() : String.valueOf(localToken).hashCode();
    }
}
