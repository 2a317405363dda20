/*
 * Turns job, inbox and receipt events into system notifications, and most methods post matching
 * events on the bus before building one. Both notification paths use the tag "direct_tag" and
 * cancel all of the app's notifications before showing a new one, so at most one is visible. The
 * Context given to the constructor is resolved on each call by getContext. Notification ids for
 * bookings come from Integer.parseInt on the booking id, so a non-numeric id throws
 * NumberFormatException instead of showing the notification.
 */
package com.mivitra.taxi.client.feature.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.AndroidRuntimeException;

import com.google.gson.Gson;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.app.BaseModule;
import com.mivitra.taxi.client.core.app.PsgApplication;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.feature.launch.SplashActivity;
import com.mivitra.taxi.client.feature.mybook.MessagesActivity;
import com.mivitra.taxi.client.feature.mybook.MyBookDetailActivity;
import com.mivitra.taxi.client.feature.receipt.PaymentCompletedActivity;
import com.mivitra.taxi.client.feature.receipt.ReceiptDetailActivity;
import com.squareup.otto.Bus;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityEvent;
import unnamed.BookHolder;
import unnamed.BookIdHolder;
import unnamed.Booking;
import unnamed.DatabaseManager;
import unnamed.DeviceInfoUtils;
import unnamed.Inbox;
import unnamed.InboxChangedEvent;
import unnamed.Receipt;
import unnamed.ReceiptMessage;

public class QUpNotificationManager implements BaseModule {

    /**
     * Set only by pushNotificationReceiptComplete, and only when display is false, to the intent
     * that opens the payment-completed screen.
     */
    public static Intent currentIntent;
    private Bus bus;
    private Context context;
    public QUpNotificationManager(Context context, Bus bus){
        this.bus = bus;
        this.context = context;
    }

    /**
     * When the constructor got the application and it reports a context, that one is used; if it
     * reports null, the application itself is used; any other context is returned unchanged. The
     * instanceof checks in pushNotificationReceiptComplete and pushNotificationMessage test this
     * result.
     */
    public Context getContext() {
        Context mContext = context;
        if(context instanceof PsgApplication)
        {
            mContext = ((PsgApplication)context).getContext();
            if(mContext == null)
                mContext = context;
        }
        return mContext;
    }

    public void pushNotificationBook(Booking book, String message) {
        Context mContext = getContext();
        Intent intent = new Intent();

        final BookHolder event = new BookHolder(book);
        bus.post(event);

        intent.setClass(mContext, MyBookDetailActivity.class);
        intent.putExtra("book", book.getBookId());
        showNotification(Integer.parseInt(book.getBookId()),message,intent);
    }

    public void pushNotificationBook(String bookId, String message){
        Context mContext = getContext();
        Intent intent = new Intent(mContext, MyBookDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("book", bookId);
        // Distinct request codes keep these two PendingIntents apart: Android matches
        // PendingIntents by request code and intent without extras, so with one code
        // FLAG_CANCEL_CURRENT would cancel the first when the second is built.
        PendingIntent openBookIntent = PendingIntent.getActivity(mContext, 3, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent intent2 = new Intent(mContext, MyBookDetailActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.putExtra("book", bookId);
        // The two intents differ only in this extra; the yes action carries it, while the no
        // action and a tap on the body open the plain one.
        intent2.putExtra("from", 2);

        PendingIntent cancelBookIntent = PendingIntent.getActivity(mContext, 4,
                intent2, PendingIntent.FLAG_CANCEL_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(mContext.getString(R.string.app_name))
                .bigText(message);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setTicker(message)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.RED, 3000, 3000)
                .setSound(alarmSound).setStyle(bigTextStyle)
                .addAction(android.R.color.transparent, mContext.getString(R.string.no), openBookIntent)
                .addAction(android.R.color.transparent, mContext.getString(R.string.yes), cancelBookIntent)
                .setContentIntent(openBookIntent);

        final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        notificationManager.notify("direct_tag", Integer.parseInt(bookId), builder.build());
    }

    public void pushNotificationToHome(Booking book, String message) {
        Context mContext = getContext();
        Intent intent = new Intent();
        // The booking is marked REMOVE before posting, so BookHolder subscribers receive it with
        // that status; BookIdHolder carries just the id.
        book.setUpdateStatus(Booking.REMOVE);
        bus.post(new BookHolder(book));
        bus.post(new BookIdHolder(book.getBookId()));
        intent.setClass(mContext, QUpMainActivity.class);
        showNotification(Integer.parseInt(book.getBookId()),message,intent);
    }

    public void pushNotificationReceipt(Receipt receipt, String message) {
        Context mContext = getContext();
        // Only the receipt's book id is known here, so a Booking holding that id carries the
        // REMOVE status on the bus.
        final Booking book = new Booking(receipt.getBookId());
        book.setUpdateStatus(Booking.REMOVE);
        bus.post(new BookHolder(book));

        bus.post(new ReceiptMessage(receipt, message));

        Intent intent = new Intent(mContext, ReceiptDetailActivity.class)
                .putExtra("receipt", receipt);

        showNotification(Integer.parseInt(receipt.getBookId()),message,intent);
    }

    public void pushNotificationNewInbox(Inbox inboxData, String message) {
        final Context mContext = getContext();
        bus.post(new InboxChangedEvent());
        final Intent intent = new Intent(mContext, QUpMainActivity.class);
        intent.putExtra("event", new ActivityEvent(1, inboxData));
        // The id is the current time in milliseconds cast to int, which keeps only its low 32
        // bits, so it is not tied to any booking id.
        showNotification((int)System.currentTimeMillis(),message,intent);
    }

    public void pushNotificationReceiptComplete(String message, boolean display, JSONObject jsonData) {
        String bookId = null;

        try {
            bookId = jsonData.getString("bookId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Context context = getContext();

        //Save this receipt to database.
        final Receipt receipt = new Gson().fromJson(jsonData.toString(), Receipt.class);
        DatabaseManager.getInstance(context).addReceipt(receipt);
        DatabaseManager.getInstance(context).deleteBooking(bookId);
        final Booking booking = new Booking(bookId);
        booking.setUpdateStatus(Booking.REMOVE);
        bus.post(new BookHolder(booking));

        final Intent intent = new Intent(context, PaymentCompletedActivity.class);
        intent.putExtra("bookId", bookId);
        try {
            // With the splash screen as resolved context, or the app not visible, the user is told
            // by notification; otherwise the payment screen opens at once. With display false the
            // intent is also kept in currentIntent.
            if (context instanceof SplashActivity || !DeviceInfoUtils.isAppVisible(context)) {
                if(!display){
                    currentIntent = intent;
                }
                showNotification(Integer.parseInt(bookId), message, intent);
            } else {
                // NEW_TASK lets startActivity work from a context that is not an Activity, such as
                // the application.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } catch (AndroidRuntimeException e) {
            if(!display){
                currentIntent = intent;
            }
            showNotification(Integer.parseInt(bookId), message, intent);
            e.printStackTrace();
        }
    }

    public void pushNotificationMessage(String bookId, String message) {
        final Context mContext = getContext();
        // The notification is skipped only when the resolved context is MessagesActivity and the
        // app is visible; with the app visible but another screen current, it is still shown.
        if (!(mContext instanceof MessagesActivity) || !DeviceInfoUtils.isAppVisible(mContext)) {
            final Intent intent = new Intent(mContext, MessagesActivity.class);
            intent.putExtra("book", bookId);
            showNotification(Integer.parseInt(bookId), message, intent);
        }
    }

    private void showNotification(int id, String message, Intent intent) {
        intent.putExtra("is_from_notification", true);
        final Context mContext = getContext();
        // Every call here uses request code 0 with FLAG_CANCEL_CURRENT, so building one for an
        // activity class already used cancels the earlier PendingIntent and the new extras,
        // including the flag added above, apply.
        final PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final String appName = mContext.getString(R.string.app_name);
        final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(appName)
                .bigText(message);
        // The vibration pattern starts with a delay and then alternates on and off times: wait 1
        // s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s. The light blinks red 3 s on and 3 s
        // off.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setTicker(message)
                .setContentTitle(appName)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_notification)
                .setAutoCancel(true)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.RED, 3000, 3000)
                .setSound(alarmSound)
                .setStyle(bigTextStyle)
                .setContentIntent(contentIntent);

        final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        notificationManager.notify("direct_tag", id, builder.build());
    }
}
