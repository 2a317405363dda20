/*
 * Maps Receipt objects to rows of the Receipt table and back. insertReceipt writes every field
 * with booleans stored as 1 or 0, and readReceipt rebuilds an object from the current cursor row
 * for the two lookups. updateReceiptFlags reuses insertReceipt and then rewrites the tip, tax and
 * tech-fee flags across the whole table. Deletion removes every row for a given booking id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import java.util.List;

class ReceiptDao {

   static void insertReceipt(SQLiteDatabase db, Receipt receipt) {
      ContentValues values = new ContentValues();
      values.put("symbol", receipt.getCurrencyISO());
      values.put("total", receipt.getTotal());
      values.put("paidBy", receipt.getPaidBy());
      values.put("tip", receipt.getTip());
      values.put("promo", receipt.getPromoAmount());
      values.put("bookId", receipt.getBookId());
      values.put("fare", receipt.getFare());
      values.put("subTotal", receipt.getSubTotal());
      values.put("currencyISOCharged", receipt.getCurrencyISOCharged());
      values.put("totalCharged", receipt.getTotalCharged());
      values.put("techFee", receipt.getTechFee());
      values.put("tax", receipt.getTax());
      values.put("partnerCommission", receipt.getPartnerCommission());
      values.put("bookFrom", receipt.getBookFrom());
      values.put("taxActive", receipt.isTaxActive() ? 1 : 0);
      values.put("tipActive", receipt.isTipActive() ? 1 : 0);
      values.put("techFeeActive", receipt.isTechFeeActive() ? 1 : 0);
      values.put("bookingFeeActive", receipt.isBookingFeeActive() ? 1 : 0);
      values.put("rating", receipt.isRating() ? 1 : 0);
      db.insert("Receipt", null, values);
   }

   static void updateReceiptFlags(SQLiteDatabase db, List<Receipt> receipts, boolean tipActive, boolean taxActive, boolean techFeeActive) {
      for(Receipt receipt : receipts) {
         // Each receipt is inserted as a new row with no lookup first, so any handling of
         // duplicate bookIds depends on the table's constraints.
         insertReceipt(db, receipt);
      }
      ContentValues values = new ContentValues();
      values.put("tipActive", tipActive);
      values.put("taxActive", taxActive);
      values.put("techFeeActive", techFeeActive);
      // A null where clause updates every row, so older receipts also take the new flags. The
      // Boolean values are bound as 1 or 0, which matches what insertReceipt writes and what
      // readReceipt's greater-than-zero test expects.
      db.update("Receipt", values, null, null);
   }

   static Receipt findReceipt(SQLiteDatabase db, String bookId) {
      // String.valueOf turns a null id into the text null instead of throwing. If several rows
      // share the bookId, only the first is read.
      Cursor cursor = db.rawQuery("select * from Receipt where bookId=?", new String[]{String.valueOf(bookId)});
      Receipt receipt = null;
      if(cursor.moveToFirst()) {
         receipt = readReceipt(cursor);
      }
      cursor.close();
      return receipt;
   }

   static Receipt findTopReceipt(SQLiteDatabase db) {
      // There is no ORDER BY, so the receipt returned is simply the first row SQLite yields, or
      // null for an empty table.
      Cursor cursor = db.rawQuery("select * from Receipt", null);
      Receipt receipt = null;
      if(cursor.moveToFirst()) {
         receipt = readReceipt(cursor);
      }
      cursor.close();
      return receipt;
   }

   static void deleteReceiptByBookId(SQLiteDatabase db, String bookId) {
      // Removes every row that carries this bookId, not just one.
      db.delete("Receipt", "bookId=?", new String[]{String.valueOf(bookId)});
   }

   @NonNull
   private static Receipt readReceipt(Cursor cursor) {
      Receipt receipt = new Receipt();
      receipt.setPaidBy(cursor.getString(cursor.getColumnIndex("paidBy")));
      receipt.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
      receipt.setCurrencyISO(cursor.getString(cursor.getColumnIndex("symbol")));
      receipt.setTotal(cursor.getDouble(cursor.getColumnIndex("total")));
      receipt.setSubTotal(cursor.getDouble(cursor.getColumnIndex("subTotal")));
      receipt.setFare(cursor.getDouble(cursor.getColumnIndex("fare")));
      receipt.setTip(cursor.getDouble(cursor.getColumnIndex("tip")));
      receipt.setPromoAmount(cursor.getDouble(cursor.getColumnIndex("promo")));
      receipt.setCurrencyISOCharged(cursor.getString(cursor.getColumnIndex("currencyISOCharged")));
      receipt.setTotalCharged(cursor.getDouble(cursor.getColumnIndex("totalCharged")));
      receipt.setTechFee(cursor.getDouble(cursor.getColumnIndex("techFee")));
      receipt.setTax(cursor.getDouble(cursor.getColumnIndex("tax")));
      receipt.setPartnerCommission(cursor.getDouble(cursor.getColumnIndex("partnerCommission")));
      receipt.setBookFrom(cursor.getString(cursor.getColumnIndex("bookFrom")));
      // Each flag comes back as true for any stored value above zero.
      receipt.setTaxActive(cursor.getInt(cursor.getColumnIndex("taxActive")) > 0);
      receipt.setTipActive(cursor.getInt(cursor.getColumnIndex("tipActive")) > 0);
      receipt.setTechFeeActive(cursor.getInt(cursor.getColumnIndex("techFeeActive")) > 0);
      receipt.setRating(cursor.getInt(cursor.getColumnIndex("rating")) > 0);
      // Unlike the other flags, bookingFeeActive is passed on as the raw stored int, which is 0 or
      // 1 as written by insertReceipt.
      receipt.setBookingFeeActive(cursor.getInt(cursor.getColumnIndex("bookingFeeActive")));
      return receipt;
   }
}
