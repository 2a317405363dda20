package unnamed;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * User and card dao
 */
class UserCardDao {
    /* ******************* USER *********************/

    /**
     * Insert/update user data
     *
     * @param db           database
     * @param pref         preferences
     * @param userResponse user model
     */
    static void saveUser(SQLiteDatabase db, SharedPreferences pref, User userResponse) {
        // The User table is treated as holding at most one row: every update below has no where
        // clause and every read takes only the first row.
        ContentValues values = new ContentValues();
        values.put("phone", userResponse.getPhoneFormat().getNumber());
        values.put("countryPCode", userResponse.getPhoneFormat().getCountry());
        values.put("fullPhone", userResponse.getPhoneFormat().getFull());
        values.put("userId", userResponse.getUserId());
        values.put("lastName", userResponse.getLastName());
        values.put("firstName", userResponse.getFirstName());
        // A timestamp query suffix makes the stored avatar value differ on every save, e.g.
        // "a.png?&amp;1700000000000", so a cached image keyed on this string is refetched.
        values.put("dataObjEncode", userResponse.getAvatar() + "?&amp;" + System.currentTimeMillis());
        values.put("email", userResponse.getEmail());

        // corporateInfo stores only the "_id" of the corporate JSON object; a JSON null or absent
        // value leaves the column untouched on update.
        if (userResponse.getCorporateUserInfo() != null && !userResponse.getCorporateUserInfo().isJsonNull()) {
            values.put("corporateInfo", userResponse.getCorporateUserInfo().getAsJsonObject().get("_id").getAsString());
        }
        if (userResponse.getCorporateInfo() != null) {
            values.put("corporateInfoStatus", userResponse.getCorporateInfo().getStatus());
        }
        // An empty device token is not written, so a later save cannot blank a token set through
        // updateDeviceToken.
        if (!TextUtils.isEmpty(userResponse.getDeviceToken())) {
            values.put("deviceToken", userResponse.getDeviceToken());
        }
        values.put("fleetId", userResponse.getFleetId());
        values.put("tips", userResponse.getTips());
        values.put("editedProfile", userResponse.isEditedProfile() ? 1 : 0);
        values.put("profileModel", new Gson().toJson(userResponse.getProfile()));
        // Update-then-insert upsert: insert runs only when no row exists yet, which keeps the
        // table at one row.
        if (db.update("User", values, null, null) == 0) {
            db.insert("User", null, values);
        }
        // Cards are rebuilt after the user row is written because default-card selection reads the
        // stored userId to match saved tokens.
        saveCards(db, pref, userResponse.getCredits());
    }

    /**
     * Overwrites corporateInfo with the given string and the status on the single user row; does
     * nothing when no user row exists.
     */
    static void updateCorporateInfo(SQLiteDatabase db, String json, int status) {
        ContentValues values = new ContentValues();
        values.put("corporateInfo", json);
        values.put("corporateInfoStatus", status);
        db.update("User", values, null, null);
    }

    /**
     * Returns null when there is no user row or the column is null.
     */
    static String getCorporateInfo(SQLiteDatabase db) {
        String query = "SELECT corporateInfo FROM User";
        Cursor cursor = db.rawQuery(query, null);
        String json = null;
        if (cursor.moveToFirst()) {
            json = cursor.getString(0);
        }
        cursor.close();
        return json;
    }

    static boolean isCorporateLinked(SQLiteDatabase db) {
        String query = "SELECT corporateInfoStatus,corporateInfo FROM User";
        Cursor cursor = db.rawQuery(query, null);
        boolean linked = false;
        // status 2 means the corporate account is linked
        if (cursor.moveToFirst() && cursor.getInt(0) == 2 && !TextUtils.isEmpty(cursor.getString(1))) {
            linked = true;
        }
        cursor.close();
        return linked;
    }

    /**
     * Sets an empty string rather than null; isCorporateLinked treats both as unlinked, but
     * getCorporateInfo returns "" here versus null after removeCorporateInfo.
     */
    static void clearCorporateInfo(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("corporateInfo", "");
        db.update("User", values, null, null);
    }

    /* ******************* Cards *******************/

    /**
     * Save cards to local db
     *
     * @param db    database
     * @param pref  preferences
     * @param cards list cards
     * @return id of the default card if exist, else null
     */
    private static String saveCards(SQLiteDatabase db, SharedPreferences pref, List<CreditCard> cards) {
        // Payment methods are read before the card table is cleared; getPaymentMethods returns only
        // the active ones, the same that replaceCards adds.
        List<PaymentMethod> payments = FleetStore.getPaymentMethods(db);
        String currentToken = null;
        // The where clause "1" matches every row, so all cards are removed before the list is
        // reinserted.
        db.delete("Card", "1", null); // delete all cards
        if (payments != null && !payments.isEmpty()) {
            for (PaymentMethod paymentMethod : payments) {
                switch (paymentMethod.getType()) {
                    case "cash":
                        // Appends to the caller's list, so the caller sees the synthetic cash,
                        // prepaid and direct billing cards too; unknown method types are skipped.
                        cards.add(createCashCard());
                        break;
                    case "prepaid":
                        cards.add(createPrepaidCard(db, paymentMethod.getBalance()));
                        break;
                    case "directBilling":
                        cards.add(createDirectBillingCard(paymentMethod.getCorporateName()));
                        break;
                }
            }
        }
        if (!cards.isEmpty()) {
            currentToken = selectDefaultCard(db, pref, cards);
        }
        return currentToken;
    }

    /**
     * Inserts every card, marking as default the card whose token matches the one saved in
     * preferences for the current user. When no local or no cross-zone card matches, the first
     * card of that kind becomes default and its token is saved. Returns the id of the last card
     * chosen, with the cross-zone pick winning over the local one.
     */
    private static String selectDefaultCard(SQLiteDatabase db, SharedPreferences pref, List<CreditCard> cards) {
        String currentToken = null;
        boolean foundLocalCard = false;
        boolean foundCrossCard = false;
        String token = getLocalToken(db, pref);
        String tokenCross = getCrossToken(db, pref);
        for (CreditCard card : cards) {
            if (card.isCrossZone()) {// cross zone
                // tokenCross is null when preferences belong to another user, so equals simply
                // fails; getCrossToken on the card must not be null for a cross-zone card.
                if (card.getCrossToken().equals(tokenCross)) {
                    currentToken = card.getId();
                    card.setDefault(true);
                    foundCrossCard = true;
                }
            } else if (!TextUtils.isEmpty(card.getLocalToken()) && card.getLocalToken().equals(token)) {
                currentToken = card.getId();
                card.setDefault(true);
                foundLocalCard = true;
            }
            // Rows are inserted with the flag set during this loop; the fallback below marks
            // defaults with a separate update after insertion.
            db.insert("Card", null, toCardValues(card));
        }
        // The fallback may pick a card with an empty local token, such as a cross-zone-only row,
        // only if isCrossZone is false for it.
        if (!foundLocalCard) {
            for (CreditCard c : cards) {
                if (!c.isCrossZone()) {
                    currentToken = c.getId();
                    setDefaultLocalToken(db, pref, c.getLocalToken());
                    break;
                }
            }
        }
        if (!foundCrossCard) {
            for (CreditCard c : cards) {
                if (c.isCrossZone()) {
                    currentToken = c.getId();
                    setDefaultCrossToken(db, pref, c.getCrossToken());
                    break;
                }
            }
        }
        return currentToken;
    }

    /**
     * Synthetic payment rows use their method name as local token so they appear in local card
     * queries and can be made default like real cards.
     */
    private static CreditCard createCashCard() {
        CreditCard card = new CreditCard();
        card.setLocalToken("cash");
        card.setCardType("cash");
        // Type codes used here: 2 cash, 3 direct billing, 5 prepaid.
        card.setType(2);
        return card;
    }

    private static CreditCard createPrepaidCard(SQLiteDatabase db, double balance) {
        CreditCard card = new CreditCard();
        card.setLocalToken("prepaid");
        card.setCardType("prepaid");
        card.setType(5);
        // For prepaid rows the mask column holds the balance rounded for the fleet currency.
        card.setCardMask(CurrencyUtils.roundNumber(FleetStore.getCurrencyIso(db), balance));
        return card;
    }

    private static CreditCard createDirectBillingCard(String corp) {
        CreditCard card = new CreditCard();
        card.setLocalToken("directBilling");
        card.setCardType("directBilling");
        card.setType(3);
        // For direct billing rows the mask column holds the corporate name.
        card.setCardMask(corp);
        return card;
    }

    /**
     * The token is stored alongside the current userId so a different user logging in does not
     * inherit it.
     */
    private static void saveLocalToken(SQLiteDatabase db, SharedPreferences pref, String token) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("token", token);
        editor.putString("userId", UserCardDao.getUserId(db));
        editor.apply();
    }

    private static void saveCrossToken(SQLiteDatabase db, SharedPreferences pref, String token) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("tokenCross", token);
        editor.putString("userId", UserCardDao.getUserId(db));
        editor.apply();
    }

    /**
     * Returns the saved token only when it was saved for the user now in the database; getUserId
     * returning null here would throw.
     */
    private static String getLocalToken(SQLiteDatabase db, SharedPreferences pref) {
        String user = pref.getString("userId", null);
        String token = null;
        if (UserCardDao.getUserId(db).equals(user)) {
            token = pref.getString("token", null);
        }
        return token;
    }

    private static String getCrossToken(SQLiteDatabase db, SharedPreferences pref) {
        String userId = pref.getString("userId", null);
        String tokenCross = null;
        if (UserCardDao.getUserId(db).equals(userId)) {
            tokenCross = pref.getString("tokenCross", null);
        }
        return tokenCross;
    }

    /**
     * Chk default card in db
     *
     * @param db             database
     * @param isCrossPayment true get default cross-zone card, else get default local card
     * @return true if found default card, else return false
     */
    private static boolean hasDefaultCard(SQLiteDatabase db, boolean isCrossPayment) {
        // A card counts for a zone only when its token column for that zone is non-null and
        // non-empty; the column name is picked from a fixed pair, never from input.
        String cardTokenByType = isCrossPayment ? "c_braintreeCrossToken" : "c_braintreeLocalToken";
        String query = "select * from Card where c_default=1 and "
                + cardTokenByType + " IS NOT NULL and " + cardTokenByType + "!=''";
        Cursor c = db.rawQuery(query, null);
        boolean result = c.moveToFirst();
        c.close();
        return result;
    }

    /**
     * Add new card into local db
     *
     * @param db  database
     * @param card {@link CreditCard}
     * @return true if add new default card, else return false
     */
    static boolean addCard(SQLiteDatabase db, SharedPreferences pref, CreditCard card) {
        // The first card added in a zone becomes default and its token is remembered; returns true
        // exactly in that case.
        boolean currentDefaultCard = hasDefaultCard(db, card.isCrossZone());
        if (!currentDefaultCard) {
            card.setDefault(true);
            if (card.isCrossZone()) {
                saveCrossToken(db, pref, card.getCrossToken());
            } else {
                saveLocalToken(db, pref, card.getLocalToken());
            }
        }
        db.insert("Card", null, toCardValues(card));
        return !currentDefaultCard;
    }

    // convert card model to ContentValues allow saving into local db
    private static ContentValues toCardValues(CreditCard creditCard) {
        ContentValues values = new ContentValues();
        values.put("c_cardMask", creditCard.getCardMask());
        values.put("c_cardHolder", creditCard.getCardHolder());
        values.put("c_expireddate", creditCard.getExpiredDate());
        values.put("c_cvv", creditCard.getCvv());
        values.put("c_postalcode", creditCard.getPostalCode());
        values.put("c_qrcodeImageUrl", creditCard.getQrcodeImageUrl());
        values.put("c_braintreeId", creditCard.getId());
        values.put("c_braintreeCrossToken", creditCard.getCrossToken());
        values.put("c_localFleetId", creditCard.getLocalFleetId());
        values.put("c_braintreeLocalToken", creditCard.getLocalToken());
        values.put("c_cardType", creditCard.getCardType());
        values.put("c_privateKeys", creditCard.getPrivateKeys());
        values.put("c_default", creditCard.isDefault() ? 1 : 0);
        values.put("gateway", creditCard.getGateway());
        values.put("type", creditCard.getType());
        return values;
    }

    /**
     * Get list cards in local database
     *
     * @param db             {@link SQLiteDatabase}
     * @param isCrossPayment true: get cross-zone cards, else get local cards
     * @return list of {@link CreditCard}
     */
    static List<CreditCard> getCards(SQLiteDatabase db, boolean isCrossPayment) {
        // Returns null, not an empty list, when no card matches.
        List<CreditCard> creditArr = null;
        String cardTokenByType = isCrossPayment ? "c_braintreeCrossToken" : "c_braintreeLocalToken";
        String selectQuery = "SELECT * FROM Card where " + cardTokenByType + " IS NOT NULL and " + cardTokenByType + "!=''";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            creditArr = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                CreditCard card = cardFromCursor(cursor);
                card.setCrossZone(isCrossPayment);
                creditArr.add(card);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return creditArr;
    }

    /**
     * Get card model from cursor data
     *
     * @param cursor cursor model
     * @return {@link CreditCard} card model
     */
    private static CreditCard cardFromCursor(Cursor cursor) {
        CreditCard creditCard = new CreditCard();
        creditCard.setCardMask(cursor.getString(cursor.getColumnIndex("c_cardMask")));
        creditCard.setCardHolder(cursor.getString(cursor.getColumnIndex("c_cardHolder")));
        creditCard.setExpiredDate(cursor.getString(cursor.getColumnIndex("c_expireddate")));
        creditCard.setCvv(cursor.getString(cursor.getColumnIndex("c_cvv")));
        creditCard.setPostalCode(cursor.getString(cursor.getColumnIndex("c_postalcode")));
        creditCard.setQrcodeImageUrl(cursor.getString(cursor.getColumnIndex("c_qrcodeImageUrl")));
        creditCard.setId(cursor.getString(cursor.getColumnIndex("c_braintreeId")));
        creditCard.setCrossToken(cursor.getString(cursor.getColumnIndex("c_braintreeCrossToken")));
        creditCard.setLocalFleetId(cursor.getString(cursor.getColumnIndex("c_localFleetId")));
        creditCard.setLocalToken(cursor.getString(cursor.getColumnIndex("c_braintreeLocalToken")));
        creditCard.setCardType(cursor.getString(cursor.getColumnIndex("c_cardType")));
        creditCard.setPrivateKeys(cursor.getString(cursor.getColumnIndex("c_privateKeys")));
        creditCard.setDefault(cursor.getInt(cursor.getColumnIndex("c_default")) != 0);
        creditCard.setType(cursor.getInt(cursor.getColumnIndex("type")));
        creditCard.setGateway(cursor.getString(cursor.getColumnIndex("gateway")));
        return creditCard;
    }

    /**
     * Get default card data
     *
     * @param db             database
     * @param isCrossPayment true - cross zone
     * @return {@link CreditCard} default card model
     */
    static CreditCard getDefaultCard(SQLiteDatabase db, boolean isCrossPayment) {
        String cardTokenByType = isCrossPayment ? "c_braintreeCrossToken" : "c_braintreeLocalToken";
        String query = "select * from Card where c_default=1 and "
                + cardTokenByType + " IS NOT NULL and " + cardTokenByType + "!=''";
        Cursor c = db.rawQuery(query, null);
        CreditCard card;
        // Only the first matching row is returned if several are flagged default.
        if (c.moveToFirst()) {
            card = cardFromCursor(c);
            c.close();
        } else {
            c.close();
            card = null;
        }
        return card;
    }

    /**
     * Update new card
     *
     * @param db   database
     * @param card new card data
     */
    static void updateCard(SQLiteDatabase db, CreditCard card) {
        // Matches by local token, so cross-zone-only cards with no local token cannot be updated
        // this way; a null token becomes the string "null".
        db.update("Card", toCardValues(card), "c_braintreeLocalToken=?",
                new String[]{String.valueOf(card.getLocalToken())});
    }

    /**
     * Get user data
     *
     * @param db database
     * @return {@link User} if found user data. else return null
     */
    static User getUser(SQLiteDatabase db) {
        String selectQuery = "SELECT * FROM User";
        Cursor cursor = db.rawQuery(selectQuery, null);
        User user = null;
        if (cursor.moveToFirst()) {
            user = new User();
            user.setPhoneFormat(new PhoneFormat(cursor.getString(cursor.getColumnIndex("countryPCode")),
                    cursor.getString(cursor.getColumnIndex("phone")),
                    cursor.getString(cursor.getColumnIndex("fullPhone"))));
            user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            user.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
            user.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
            user.setAvatar(cursor.getString(cursor.getColumnIndex("dataObjEncode")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            user.setDeviceToken(cursor.getString(cursor.getColumnIndex("deviceToken")));
            user.setFleetId(cursor.getString(cursor.getColumnIndex("fleetId")));
            user.setTips(cursor.getInt(cursor.getColumnIndex("tips")));
            user.setEditedProfile(cursor.getInt(cursor.getColumnIndex("editedProfile")) != 0);
            user.setProfile(new Gson().fromJson(cursor.getString(cursor.getColumnIndex("profileModel")), ProfileModel.class));
        }
        cursor.close();
        return user;
    }

    /**
     * Get current device token
     *
     * @param db database
     * @return device token if exist, else return empty string
     */
    static String getDeviceToken(SQLiteDatabase db) {
        String query = "SELECT deviceToken FROM User";
        Cursor cursor = db.rawQuery(query, null);
        // Returns "" with no user row, but null when the row exists with a null token.
        String token = "";
        if (cursor.moveToFirst()) {
            token = cursor.getString(0);
        }
        cursor.close();
        return token;
    }

    /**
     * Get phone formatted
     *
     * @param db database
     * @return phone formatted if user already login, else return null
     */
    static String getFullPhone(SQLiteDatabase db) {
        String query = "SELECT fullPhone FROM User";
        Cursor cursor = db.rawQuery(query, null);
        String phone = null;
        if (cursor.moveToFirst()) {
            phone = cursor.getString(0);
        }
        cursor.close();
        return phone;
    }

    /**
     * Chk currently user login in local db
     *
     * @param db database
     * @return true if user already login, else return false
     */
    static boolean hasUser(SQLiteDatabase db) {
        String query = "SELECT userId FROM User";
        Cursor cursor = db.rawQuery(query, null);
        // True once any user row exists, even if its userId is null.
        boolean loggedUser = cursor.moveToFirst();
        cursor.close();
        return loggedUser;
    }

    /**
     * Get userId on local cache
     *
     * @param db database
     * @return userId if exist, else return null
     */
    static synchronized String getUserId(SQLiteDatabase db) {
        String query = "SELECT userId from User";
        Cursor cursor = db.rawQuery(query, null);
        String userId = null;
        if (cursor.moveToFirst()) {
            userId = cursor.getString(0);
        }
        cursor.close();
        return userId;
    }

    /**
     * Get tips in local db
     *
     * @param db database
     * @return number of tips in local db
     */
    static synchronized int getTips(SQLiteDatabase db) {
        // Returns 0 when no user row exists.
        String query = "SELECT tips from User";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            int tip = cursor.getInt(0);
            cursor.close();
            return tip;
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * Get fleetId in local db
     *
     * @param db database
     * @return fleetId is default fleet of userId
     */
    static synchronized String getFleetId(SQLiteDatabase db) {
        String query = "SELECT fleetId from User";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            String fleetId = cursor.getString(0);
            cursor.close();
            return fleetId;
        } else {
            cursor.close();
        }
        return null;
    }

    /**
     * Get avatar in local db
     *
     * @param db database
     * @return avatar data if exist
     */
    static synchronized String getAvatarData(SQLiteDatabase db) {
        String query = "SELECT dataObjEncode from User";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            String data = cursor.getString(0);
            cursor.close();
            return data;
        } else {
            cursor.close();
        }
        return null;
    }

    /**
     * Get email in local db
     *
     * @param db database
     * @return email if exist, else return null
     */
    static synchronized String getEmail(SQLiteDatabase db) {
        String query = "SELECT email from User";
        Cursor cursor = db.rawQuery(query, null);
        String email = null;
        if (cursor.moveToFirst()) {
            email = cursor.getString(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return email;
    }

    /**
     * Get userId && fleetId in local db
     *
     * @param db database
     * @return map with userId and fleetId, empty if no user
     */
    static synchronized HashMap<String, String> getUserIdAndFleetId(SQLiteDatabase db) {
        String query = "SELECT userId,fleetId from User";
        Cursor cursor = db.rawQuery(query, null);

        HashMap<String, String> map = new HashMap<>();
        if (cursor.moveToFirst()) {
            map.put("userId", cursor.getString(0));
            map.put("fleetId", cursor.getString(1));
        }
        cursor.close();
        return map;
    }

    /**
     * Update device token
     *
     * @param db          {@link android.database.sqlite.SQLiteDatabase}
     * @param deviceToken new device token
     */
    static void updateDeviceToken(SQLiteDatabase db, String deviceToken) {
        ContentValues values = new ContentValues();
        values.put("deviceToken", deviceToken);
        db.update("User", values, null, null);
    }

    /**
     * Update info of user
     *
     * @param db   database
     * @param user new data of user
     */
    static void updateUser(SQLiteDatabase db, User user) {
        ContentValues values = new ContentValues();
        values.put("email", user.getEmail());
        values.put("firstName", user.getFirstName());
        // Same cache-busting suffix as saveUser; phone, userId, fleetId and deviceToken are left
        // unchanged.
        values.put("dataObjEncode", user.getAvatar() + "?&amp;" + System.currentTimeMillis());
        values.put("lastName", user.getLastName());
        values.put("tips", user.getTips());
        values.put("editedProfile", user.isEditedProfile() ? 1 : 0);
        values.put("profileModel", new Gson().toJson(user.getProfile()));
        db.update("User", values, null, null);
    }

    /**
     * Update new list card into local db
     *
     * @param db       database
     * @param pref     preferences
     * @param creditArr list card
     * @return id of the default card if exist, else null
     */
    static String replaceCards(SQLiteDatabase db, SharedPreferences pref, List<CreditCard> creditArr,
                               List<PaymentMethod> paymentArr) {
        // The caller's list is extended with synthetic rows for active payment methods only; all
        // methods, active or not, are stored through FleetStore first.
        String currentToken = null;
        db.delete("Card", "1", null); // delete all cards
        if (paymentArr != null && !paymentArr.isEmpty()) {
            FleetStore.savePaymentMethods(db, paymentArr); //save all available PAYMENT METHOD on local
            for (PaymentMethod paymentMethod : paymentArr) {
                if (paymentMethod.isActive()) {//Only insert ACTIVE payment method
                    switch (paymentMethod.getType()) {
                        case "cash":
                            creditArr.add(createCashCard());
                            break;
                        case "prepaid":
                            creditArr.add(createPrepaidCard(db, paymentMethod.getBalance()));
                            break;
                        case "directBilling":
                            creditArr.add(createDirectBillingCard(paymentMethod.getCorporateName()));
                            break;
                    }
                }
            }
        }
        if (!creditArr.isEmpty()) {
            currentToken = selectDefaultCard(db, pref, creditArr);
        }
        return currentToken;
    }

    /**
     * Chk payment has card or not in local db
     *
     * @param db             database
     * @param isCrossPayment true - cross zone
     * @return true if local db has payment card, else return false
     */
    static boolean hasCards(SQLiteDatabase db, boolean isCrossPayment) {
        String tokenByType = isCrossPayment ? "c_braintreeCrossToken" : "c_braintreeLocalToken";
        String sql = "SELECT count(*) FROM Card WHERE " + tokenByType + " IS NOT NULL and " + tokenByType + "!=''";
        Cursor cursor = db.rawQuery(sql, null);
        boolean isExist = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return isExist;

    }

    /**
     * Remove a local card; if it was the default one, the card with the given token becomes the default
     *
     * @param db          database
     * @param pref        pref
     * @param card        card
     * @param newDefaultToken local token of the new default card
     */
    static void removeCard(SQLiteDatabase db, SharedPreferences pref, CreditCard card, String newDefaultToken) {
        // Removing a default card moves the flag to the card with newDefaultToken and saves that
        // token; a non-default card is just deleted.
        db.delete("Card", "c_braintreeLocalToken=?", new String[]{String.valueOf(card.getLocalToken())});
        if (card.isDefault()) {
            ContentValues cardValues = new ContentValues();
            cardValues.put("c_default", 1);
            db.update("Card", cardValues, "c_braintreeLocalToken=?", new String[]{String.valueOf(newDefaultToken)});
            saveLocalToken(db, pref, newDefaultToken);
        }
    }

    /**
     * Update default local token in local db
     *
     * @param db         database
     * @param pref       preferences
     * @param localToken local token
     */
    static void setDefaultLocalToken(SQLiteDatabase db, SharedPreferences pref, String localToken) {
        // Sets the chosen card default, then clears the flag on other local cards only, so the
        // cross-zone default stays.
        ContentValues values = new ContentValues();
        values.put("c_default", 1);
        db.update("Card", values, "c_braintreeLocalToken=?", new String[]{String.valueOf(localToken)});
        values.put("c_default", 0);
        db.update("Card", values, "c_braintreeLocalToken!=?"
                + " and (c_braintreeCrossToken IS NULL OR c_braintreeCrossToken=='')",
                new String[]{String.valueOf(localToken)});
        saveLocalToken(db, pref, localToken);
    }

    /**
     * Update default cross-zone card in local db
     *
     * @param db         database
     * @param crossToken token
     */
    static void setDefaultCrossToken(SQLiteDatabase db, SharedPreferences pref, String crossToken) {
        // Mirror of setDefaultLocalToken for cross-zone cards: local-only defaults are left alone.
        ContentValues values = new ContentValues();
        values.put("c_default", 1);
        db.update("Card", values, "c_braintreeCrossToken=?", new String[]{String.valueOf(crossToken)});
        values.put("c_default", 0);
        db.update("Card", values, "c_braintreeCrossToken!=? and (" +
                "c_braintreeLocalToken IS NULL OR c_braintreeLocalToken=='')",
                new String[]{String.valueOf(crossToken)});
        saveCrossToken(db, pref, crossToken);
    }

    /**
     * Stores a real null, unlike clearCorporateInfo which stores an empty string.
     */
    static void removeCorporateInfo(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("corporateInfo", (String) null);
        db.update("User", values, null, null);
    }
}
