package unnamed;

/**
 * Reply to a booking request ("rq"): code true when the booking was taken, and the booking as the
 * server returned it.
 */
public class BookResponse {
    private boolean code;
    private Booking book;

    public boolean isCode() {
        return code;
    }

    public void setCode(boolean code) {
        this.code = code;
    }

    public Booking getBook() {
        return book;
    }

    public void setBook(Booking book) {
        this.book = book;
    }
}
