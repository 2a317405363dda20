/*
 * Gives the app one entry point for local storage. Most methods fetch a readable or writable
 * SQLite database from the shared helper and pass it to a static store class that handles one
 * area: bookings and messages, the user and cards, fleet settings, receipts, saved locations,
 * banners or the settings snapshot. Three pieces of state are shared: the helper, a private
 * preferences file that is passed only into UserCardDao calls, and a static instance assigned in
 * the constructor. Apart from getInstance, reset, the lock in getBook and the negation in
 * isCardEmpty, the methods add no logic of their own, so results, nulls and empty cases come
 * straight from the store classes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DatabaseManager {

   /**
    * Every constructor call sets this field, not only calls made through getInstance. Constructing
    * a second manager directly therefore makes getInstance return that newer object from then on.
    */
   private static DatabaseManager instance = null;

   /**
    * One helper is reused by every call. Each method asks it for a database when it runs rather
    * than keeping a database object in a field.
    */
   private final AppDatabaseHelper helper;

   /**
    * The preferences file is opened once here and handed, together with the database, to the
    * UserCardDao writes that take it.
    */
   private final SharedPreferences preferences;
   /**
    * Only getBook takes this lock, so it serializes concurrent getBook calls and has no effect on
    * any other method.
    */
   private final Object lock = new Object();

   public DatabaseManager(Context context) {
      helper = new AppDatabaseHelper(context);
      // Opens the writable database once during construction, so the first open happens here
      // rather than inside a later store call.
      helper.getWritableDatabase();
      preferences = context.getSharedPreferences("QUp", Context.MODE_PRIVATE);
      // Registers this object as the shared instance before the constructor returns. getInstance
      // depends on this because it never assigns instance itself.
      instance = this;
   }

   /**
    * Class-level synchronization makes the null check and the construction a single step for
    * concurrent getInstance callers. When instance is null, the constructor stores itself, so the
    * object returned is the one later calls also get. Once instance is set, the context argument
    * is ignored.
    */
   public static synchronized DatabaseManager getInstance(Context context) {
      return instance == null ? new DatabaseManager(context) : instance;
   }

   /**
    * Closes the helper before asking it to delete the database, which releases the open connection
    * first. The preferences file is not touched, and instance still points to this manager
    * afterwards.
    */
   public void reset(Context context) {
      helper.close();
      helper.deleteAppDatabase(context);
   }

   public Booking getBook(String idBook) {
      synchronized(lock) {
         return BookRepository.findBook(helper.getReadableDatabase(), idBook);
      }
   }

   public CreditCard getCreditCardDefault(boolean refresh) {
      return UserCardDao.getDefaultCard(helper.getReadableDatabase(), refresh);
   }

   public AppConfig.AirportService getAdditionalService() {
      return FleetStore.getAdditionalService(helper.getReadableDatabase());
   }

   public HashMap<String, String> getUserIdAndFleetId() {
      return UserCardDao.getUserIdAndFleetId(helper.getReadableDatabase());
   }

   public List<Booking> getListBooking(int offset, int size, boolean history) {
      return BookRepository.queryBooks(helper.getReadableDatabase(), offset, size, history);
   }

   public List<CreditCard> getCreditCards(boolean cross) {
      return UserCardDao.getCards(helper.getReadableDatabase(), cross);
   }

   public List<PaymentMethod> getListPaymentMethod() {
      return FleetStore.getPaymentMethods(helper.getReadableDatabase());
   }

   public boolean isBookNotEmpty() {
      return BookRepository.hasBooks(helper.getReadableDatabase());
   }

   public boolean isRequireCreditCardBooking() {
      return FleetStore.isCreditPaymentActive(helper.getReadableDatabase());
   }

   public boolean isShowButtonTrack() {
      return FleetStore.isShowTrackLink(helper.getReadableDatabase());
   }

   public boolean isCarTypeInfo() {
      return FleetStore.isCarTypeInfo(helper.getReadableDatabase());
   }

   public boolean isShowCompany() {
      return FleetStore.isShowCompany(helper.getReadableDatabase());
   }

   public boolean isShowETAFare() {
      return FleetStore.isShowEstimatedFare(helper.getReadableDatabase());
   }

   public boolean isSwitchMap() {
      return FleetStore.isSwitchMapProviderEnabled(helper.getReadableDatabase());
   }

   public boolean isShowPromo() {
      return FleetStore.isShowPromoEnabled(helper.getReadableDatabase());
   }

   public boolean isShowCorporateInfo() {
      return FleetStore.isRegAsCorpTravelerEnabled(helper.getReadableDatabase());
   }

   public boolean isTipActive() {
      return FleetStore.isTipActive(helper.getReadableDatabase());
   }

   /**
    * Returns two flags in one array from a single fleet-settings read. The meaning of each index
    * is set by FleetStore.
    */
   public boolean[] isShowTrackAndWrongPsg() {
      return FleetStore.getTrackLinkAndWrongPsgFlags(helper.getReadableDatabase());
   }

   public int getGoogleAddressFormat() {
      return FleetStore.getGoogleAddress(helper.getReadableDatabase());
   }

   /**
    * Returns the inbox counter from the UserSetting row, or 0 when no settings row has been saved
    * yet.
    */
   public int getInboxNumber() {
      return RvsSettingDao.queryInboxNumber(helper.getReadableDatabase());
   }

   public int getTip() {
      return UserCardDao.getTips(helper.getReadableDatabase());
   }

   public long getMaximumBookAhead() {
      return FleetStore.getMaximumBookAhead(helper.getReadableDatabase());
   }

   public boolean hasOnDemandBook() {
      return BookRepository.hasActiveBooks(helper.getReadableDatabase());
   }

   public String getActiveBookId() {
      return BookRepository.getSingleActiveBookId(helper.getReadableDatabase());
   }

   public boolean is24h() {
      return FleetStore.isFormat24Hour(helper.getReadableDatabase());
   }

   /**
    * The opposite of UserCardDao.hasCards.
    */
   public boolean isCardEmpty(boolean cross) {
      return !UserCardDao.hasCards(helper.getReadableDatabase(), cross);
   }

   public boolean isHaveUserData() {
      return UserCardDao.hasUser(helper.getReadableDatabase());
   }

   public void addListBooking(List<Booking> books) {
      BookRepository.insertBooks(helper.getWritableDatabase(), books);
   }

   public void addBook(Booking book) {
      BookRepository.insertBook(helper.getWritableDatabase(), book);
   }

   public void addFleetInfo(AppConfig config) {
      FleetStore.saveFleetInfo(helper.getWritableDatabase(), config);
   }

   public void addMessageReceiver(ChatMessage message, String bookId) {
      BookRepository.insertReceivedMessage(helper.getWritableDatabase(), message, bookId);
   }

   public void addMessageSend(ChatMessage message, String bookId) {
      BookRepository.insertSentMessage(helper.getWritableDatabase(), message, bookId);
   }

   /**
    * Writes the snapshot's counters into the single UserSetting row and upserts one FleetSetting
    * row per fleet, keyed by fleetId. Fleet rows that are absent from the snapshot stay in the
    * table.
    */
   public void addRVSSetting(ConfigSnapshot setting) {
      RvsSettingDao.saveUserSetting(helper.getWritableDatabase(), setting);
   }

   public void addUser(User user) {
      // User saves receive the preferences as well as the database, whereas updatePassengerInfo
      // passes only the database.
      UserCardDao.saveUser(helper.getWritableDatabase(), preferences, user);
   }

   public ArrayList<ChatMessage> getMessages(String bookId) {
      return BookRepository.getMessages(helper.getReadableDatabase(), bookId);
   }

   public PaymentMethod getPaymentMethods(String paymentMethod) {
      return FleetStore.getPaymentMethodByType(helper.getReadableDatabase(), paymentMethod);
   }

   /**
    * Returns null until addRVSSetting has stored a row. Once a row exists, the snapshot includes
    * every FleetSetting row.
    */
   public ConfigSnapshot getRVSSetting() {
      return RvsSettingDao.loadUserSetting(helper.getReadableDatabase());
   }

   /**
    * Returns whatever string UserCardDao produces when it replaces the stored card list; the
    * preferences are passed in alongside the database.
    */
   public String addCreditCards(List<CreditCard> cards, List<PaymentMethod> payments) {
      return UserCardDao.replaceCards(helper.getWritableDatabase(), preferences, cards, payments);
   }

   public void updateMessageStatus(String bookId, int statusMsg) {
      BookRepository.updateMessageStatus(helper.getWritableDatabase(), bookId, statusMsg);
   }

   public void updateNote(String bookId, String note) {
      BookRepository.updateBookNote(helper.getWritableDatabase(), bookId, note);
   }

   public void updatePassengerInfo(User user) {
      UserCardDao.updateUser(helper.getWritableDatabase(), user);
   }

   public void updateBook(Booking book) {
      BookRepository.updateBook(helper.getWritableDatabase(), book);
   }

   public void updateBookRequest(Booking book) {
      BookRepository.updateBookWithDriverLocation(helper.getWritableDatabase(), book);
   }

   public void updateCreditCardDefault(String token) {
      UserCardDao.setDefaultLocalToken(helper.getWritableDatabase(), preferences, token);
   }

   public void updateCreditCardDefaultCross(String token) {
      UserCardDao.setDefaultCrossToken(helper.getWritableDatabase(), preferences, token);
   }

   /**
    * This method is overloaded with the boolean version below, and the argument type alone decides
    * which column changes. An int argument sets the booking status, while a boolean sets the
    * stopped-dispatch flag.
    */
   public void updateStatus(String id, int status) {
      BookRepository.updateBookStatus(helper.getWritableDatabase(), id, status);
   }

   public void updateStatus(String id, boolean stopped) {
      BookRepository.updateStoppedDispatch(helper.getWritableDatabase(), id, stopped);
   }

   /**
    * Incrementing adds one unconditionally. Decrementing applies only while the counter is
    * non-zero, so repeated decrements from a non-negative start stop at 0.
    */
   public void updateInboxNumber(boolean increment) {
      RvsSettingDao.updateInbox(helper.getWritableDatabase(), increment);
   }

   public void deleteBooking(String id) {
      BookRepository.deleteBook(helper.getWritableDatabase(), id);
   }

   public void deleteCreditCard(CreditCard card, String newDefaultToken) {
      UserCardDao.removeCard(helper.getWritableDatabase(), preferences, card, newDefaultToken);
   }

   public void editCreditCard(CreditCard card) {
      UserCardDao.updateCard(helper.getWritableDatabase(), card);
   }

   public void updateAdditionService(AppConfig.AirportService airportService) {
      FleetStore.saveAdditionalService(helper.getWritableDatabase(), airportService);
   }

   public void updateStatusDropOff(String bookId, Address dropOff) {
      BookRepository.updateBookAsDelivered(helper.getWritableDatabase(), bookId, dropOff);
   }

   public void updateToken(String tokenDevice) {
      UserCardDao.updateDeviceToken(helper.getWritableDatabase(), tokenDevice);
   }

   /**
    * Inserts each receipt and then overwrites the three flags on every row of the Receipt table,
    * not only on the rows just added. Example: if an older receipt is stored and tipActive is
    * false, that older row also ends with tip off.
    */
   public void updateTipAndTax(List<Receipt> items, boolean tipActive, boolean taxActive, boolean techFeeActive) {
      ReceiptDao.updateReceiptFlags(helper.getWritableDatabase(), items, tipActive, taxActive, techFeeActive);
   }

   public void addReceipt(Receipt receipt) {
      ReceiptDao.insertReceipt(helper.getWritableDatabase(), receipt);
   }

   /**
    * Returns the first receipt whose bookId matches, or null when none does.
    */
   public Receipt getReceipt(String bookId) {
      return ReceiptDao.findReceipt(helper.getReadableDatabase(), bookId);
   }

   /**
    * Returns the first row of an unordered select over Receipt, or null when the table is empty.
    */
   public Receipt getReceiptOnTop() {
      return ReceiptDao.findTopReceipt(helper.getReadableDatabase());
   }

   public void deleteReceipt(String id) {
      ReceiptDao.deleteReceiptByBookId(helper.getWritableDatabase(), id);
   }

   /**
    * Each address is saved only when it is non-null and its address text is non-empty. For
    * example, passing a null home still saves frequent.
    */
   public void addHomeAndFrequentLocation(Address home, Address frequent) {
      RecentLocationDao.saveHomeAndFrequent(helper.getWritableDatabase(), home, frequent);
   }

   public void addHome(Address location) {
      RecentLocationDao.saveHome(helper.getWritableDatabase(), location);
   }

   public void addFrequent(Address location) {
      RecentLocationDao.saveFrequent(helper.getWritableDatabase(), location);
   }

   /**
    * Records the booking's pickup, which must be non-null, and its optional destination as
    * history, then trims the pickup and destination rows down to five.
    */
   public void addRecentLocation(Booking book) {
      RecentLocationDao.saveRecentLocations(helper.getWritableDatabase(), book);
   }

   public Address getHome() {
      return RecentLocationDao.getHome(helper.getReadableDatabase());
   }

   public Address getFrequent() {
      return RecentLocationDao.getFrequent(helper.getReadableDatabase());
   }

   /**
    * Returns history rows in the reverse of query order, and returns null rather than an empty
    * list when there are none.
    */
   public List<Address> getRecentLocation() {
      return RecentLocationDao.getRecentLocations(helper.getReadableDatabase());
   }

   /**
    * Returns true only when a home row was actually removed, so false also means nothing was
    * stored. deleteFrequent behaves the same way for the frequent row.
    */
   public boolean deleteHome() {
      return RecentLocationDao.deleteHome(helper.getWritableDatabase());
   }

   public boolean deleteFrequent() {
      return RecentLocationDao.deleteFrequent(helper.getWritableDatabase());
   }

   public void updateDestination(String id, Address destination) {
      BookRepository.updateDestination(helper.getWritableDatabase(), id, destination);
   }

   public void addBanners(BannerResponse bannerResponse) {
      BannerStorage.saveBanners(bannerResponse, helper.getWritableDatabase());
   }

   public List<Banner> getBanners() {
      return BannerStorage.loadBanners(helper.getReadableDatabase());
   }

   public String getApplyTo() {
      return BannerStorage.loadApplyTo(helper.getReadableDatabase());
   }

   public String getAvatar() {
      return UserCardDao.getAvatarData(helper.getReadableDatabase());
   }

   public String getDeviceToken() {
      return UserCardDao.getDeviceToken(helper.getReadableDatabase());
   }

   public boolean isCorporateActive() {
      return UserCardDao.isCorporateLinked(helper.getReadableDatabase());
   }

   public String getCorporateId() {
      return UserCardDao.getCorporateInfo(helper.getReadableDatabase());
   }

   public void removeUserCorporate() {
      UserCardDao.clearCorporateInfo(helper.getReadableDatabase());
   }

   public void cleanBook() {
      BookRepository.deleteAllBooks(helper.getWritableDatabase());
   }

   public void removeTraveler() {
      UserCardDao.removeCorporateInfo(helper.getReadableDatabase());
   }

   public void updateCorporateId(String id, int status) {
      UserCardDao.updateCorporateInfo(helper.getWritableDatabase(), id, status);
   }

   public String getEmail() {
      return UserCardDao.getEmail(helper.getReadableDatabase());
   }

   public String getFleetId() {
      return UserCardDao.getFleetId(helper.getReadableDatabase());
   }

   public String getFullPhone() {
      return UserCardDao.getFullPhone(helper.getReadableDatabase());
   }

   public String getHomeHeading() {
      return FleetStore.getHomeHeading(helper.getReadableDatabase());
   }

   public String getFleetPhone() {
      return FleetStore.getPhone(helper.getReadableDatabase());
   }

   public String getUserId() {
      return UserCardDao.getUserId(helper.getReadableDatabase());
   }

   public String[] getTextButtonBook() {
      return FleetStore.getBookLabels(helper.getReadableDatabase());
   }

   public User getUser() {
      return UserCardDao.getUser(helper.getReadableDatabase());
   }

   /**
    * Returns the DAO's boolean result for adding the card; like the other card writes, it passes
    * the preferences along.
    */
   public boolean addCreditCard(CreditCard card) {
      return UserCardDao.addCard(helper.getWritableDatabase(), preferences, card);
   }

   public boolean is3rdLocation() {
      return FleetStore.isPartyLoc(helper.getReadableDatabase());
   }

   public boolean isDispatch3rd() {
      return FleetStore.isDispatch3rd(helper.getReadableDatabase());
   }

   public boolean isMultiGateway() {
      return FleetStore.isMultiGateway(helper.getReadableDatabase());
   }

   public String getSOSDefault() {
      return FleetStore.getSosPhoneDefault(helper.getReadableDatabase());
   }

   public boolean isSOSTurnOn() {
      return FleetStore.isSosPassenger(helper.getReadableDatabase());
   }

   public void updateExDestination(String id, List<Address> newDest) {
      BookRepository.updateExtraDestinations(helper.getWritableDatabase(), id, newDest);
   }

   public String getTextWaitingStatus() {
      return FleetStore.getWaitingForProcessLabel(helper.getReadableDatabase());
   }

   public AppConfig.AboutInfo getAboutSetting() {
      return FleetStore.getAboutSetting(helper.getReadableDatabase());
   }

   public boolean isShowVehicleRating() {
      return FleetStore.isCarRating(helper.getReadableDatabase());
   }

   public int getDriverRating() {
      return FleetStore.getDrvRating(helper.getReadableDatabase());
   }
}
