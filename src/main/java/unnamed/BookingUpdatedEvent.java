package unnamed;

/**
 * Posted when the server replaced a booking; carries the id of the new one.
 */
public class BookingUpdatedEvent {
    private final String bookId;

    public BookingUpdatedEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
