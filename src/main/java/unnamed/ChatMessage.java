/*
 * Text, sender flag, id and time are fixed at construction; only the status and the booking id can
 * change afterwards.
 */
package unnamed;

import java.io.Serializable;

/**
 * One chat line of a booking. Status 0 failed (or never acknowledged), 1 sent, 2 sending; two
 * messages are equal when their ids are.
 */
public class ChatMessage implements Serializable {
    private String id;
    private boolean isSender;
    private String message;
    private String time;
    private int status;
    private String bookId;

    public ChatMessage(String id, boolean isSender, String message, String time, int status) {
        this.id = id;
        this.isSender = isSender;
        this.message = message;
        this.time = time;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public boolean isSender() {
        return isSender;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs a non-null id on this message and the same id on the other one.
        return obj instanceof ChatMessage && id != null && id.equals(((ChatMessage) obj).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: messages with the same id hash alike, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
