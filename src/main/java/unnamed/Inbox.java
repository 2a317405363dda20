/*
 * A serializable inbox message read from the server. Only the read flag can change after parsing.
 * equals and hashCode both use only _id, so sets and list removal treat copies of one message as
 * the same message.
 */
package unnamed;

import java.io.Serializable;

/**
 * One inbox message; content is HTML. Two messages are equal when their ids are.
 */
public class Inbox implements Serializable {
    private String _id;
    private String title;
    private String content;
    private boolean read;
    private String createdDate;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    @Override
    public boolean equals(Object obj) {
        // A message whose _id is null is not equal to any message.
        return obj instanceof Inbox && _id != null && _id.equals(((Inbox) obj)._id);
    }

    @Override
    public int hashCode() {
        // Messages with equal ids share the id's hash, and a null id hashes to 0.
        return _id == null ? 0 : _id.hashCode();
    }
}
