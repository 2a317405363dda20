package unnamed;

/**
 * Immutable wrapper carrying a Booking.
 */
public class BookHolder {
    private Booking book;

    public BookHolder(Booking book) {
        this.book = book;
    }

    public Booking getBook() {
        return book;
    }
}
