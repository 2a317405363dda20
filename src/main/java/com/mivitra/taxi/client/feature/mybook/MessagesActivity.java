/*
 * Shows the chat between the passenger and the driver of one booking, and sends new messages to
 * that driver. onCreate gets the booking id from saved state or from the launching intent. It then
 * loads that booking and its stored messages from DatabaseManager into a MessageAdapter and clears
 * the booking's notification. A send adds the message to the list and the database at once, then
 * passes a JSON request to callSocket. updateMessage, an Otto subscriber, later updates the status
 * of sent messages or appends incoming ones, and the book field set in onCreate is read by the
 * send, resend, save and update paths.
 */
package com.mivitra.taxi.client.feature.mybook;

import unnamed.ChatMessage;
import unnamed.Booking;
import unnamed.Request;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.DatabaseManager;
import unnamed.DateTimeUtils;
import unnamed.JsonRequests;
import unnamed.MessageAdapter;

public class MessagesActivity extends BaseActivity {
    @BindView(R.id.edtContentMessage)
    EditText edtContentMessage;

    @BindView(R.id.btnSendMessage)
    ImageButton btnSendMessage;

    @BindView(R.id.lvMessage)
    ListView mListViewMessage;

    @Inject
    ActionBar actionBar;

    private MessageAdapter messageAdapter;

    /**
     * Loaded in onCreate from the database by id; its id is also the key for the stored messages,
     * the notification and the saved state.
     */
    private Booking book;


    @Override
    protected int getLayoutId() {
        return R.layout.messages_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startServiceIfNeeded();


        // The id is read from the "book" key that onSaveInstanceState writes, so the same booking
        // is reloaded after recreation; on a first launch it comes from the intent extra of the
        // same name.
        String bookId = savedInstanceState != null ? savedInstanceState.getString("book") : getIntent().getStringExtra("book");

        book = DatabaseManager.getInstance(this).getBook(bookId);

        // If no booking is stored under the id, there is nothing to show: onBackPressed finishes
        // the activity, and the return skips the code below, which reads book.
        if( book == null  ){
            onBackPressed();
            return;
        }

        loadMessages();
        actionBar.setTitle(book.getDriverFirstName());

        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification posted under tag "direct_tag" with the booking id as its
        // integer id, so the id string must be numeric: "57" becomes 57, and a non-numeric id
        // makes parseInt throw.
        if( manager != null) manager.cancel( "direct_tag", Integer.parseInt( book.getBookId() ));
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void loadMessages() {

        try {

            // A new adapter is built on each load. A null message list leaves it empty, and any
            // exception is printed and swallowed so the screen still opens.
            messageAdapter = new MessageAdapter(this);
            final ArrayList<ChatMessage> messages = DatabaseManager.getInstance(this).getMessages(book.getBookId());

            if (messages != null) {
                messageAdapter.addAll(messages);
            }
            mListViewMessage.setAdapter(messageAdapter);
            messageAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("book", book.getBookId());
        super.onSaveInstanceState(outState);
    }

    /**
     * Otto delivers chat events here. For a sent message, only the status of the matching entry
     * already in the list changes, and getPosition returning -1 means nothing is touched. An
     * incoming message is appended only when its booking id equals this screen's booking.
     */
    @Subscribe
    public void updateMessage( ChatMessage message ) {
        if (message.isSender()) {
            if( messageAdapter.getPosition(message) != -1)    {
                messageAdapter.getItem(messageAdapter.getPosition(message)).setStatus(message.getStatus());
            }
        } else {
            if (message.getBookId().equals(book.getBookId())) {
                messageAdapter.add(message);
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    @OnTextChanged(R.id.edtContentMessage)
    void onTextChanged(CharSequence text){
        // An empty field shows the un-send icon and any text shows the send icon; clearing the
        // field after a send resets it.
        btnSendMessage.setImageResource(TextUtils.isEmpty(text)?R.drawable.ic_action_un_send:R.drawable.ic_action_send);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // When the activity was not started for a result, QUpMainActivity is started
                // before finishing so the user returns to the main screen; the back button below
                // follows the same rule.
                if( getCallingActivity() == null)
                    startActivityClearTop( QUpMainActivity.class );
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public void onBackPressed() {
        if( getCallingActivity() == null)
            startActivityClearTop(QUpMainActivity.class);
        finish();
    }

    @OnClick(R.id.btnSendMessage)
    synchronized void onSendClick(){
        String content = edtContentMessage.getText().toString();

        if (!TextUtils.isEmpty(content)) {

            String currentTime = DateTimeUtils.formatDate(DateTimeUtils.formatDatePickUpTime(new Date()), this);

            // Combines the booking id with the current time in milliseconds: booking 57 at 1234567
            // ms gives "chat-57-1234567". The same id goes into the database and into the JSON
            // request.
            final String id = "chat-"+book.getBookId()+"-"+System.currentTimeMillis();

            final ChatMessage message = new ChatMessage(id, true, content, currentTime, 2);
            // The message is shown and stored before the socket call, so it appears at once
            // whatever the network outcome.
            messageAdapter.add(message);
            messageAdapter.notifyDataSetChanged();
            DatabaseManager.getInstance(this).addMessageSend(message, book.getBookId());

            final JSONObject jsonSendMessage = JsonRequests.getJSONSendMessage(book.getDriverUserId(), book.getFleetId(), book.getBookId(), book.getDriverPhone(), content, id);

            final Request request = new Request(jsonSendMessage, "chat");
            request.setMode(8);
            callSocket(request);

            // Clearing the text fires onTextChanged, which swaps the button back to the un-send
            // icon.
            edtContentMessage.getText().clear();
        }
    }

    /**
     * Builds the same request as onSendClick from the message's own text and id, without adding
     * the message to the list or database again; failures are printed and ignored.
     */
    public void reSendMessage(ChatMessage message) {
        try {
            final JSONObject jsonSendMessage = JsonRequests.getJSONSendMessage(book.getDriverUserId(), book.getFleetId(), book.getBookId(), book.getDriverPhone(), message.getMessage(), message.getId());

            final Request request = new Request(jsonSendMessage, "chat");
            request.setMode(8);
            callSocket(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
