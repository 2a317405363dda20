package unnamed;

/**
 * Wrapper carrying a booking id. The field is package-visible.
 */
public class BookIdWrapper {
    String bookId;

    public BookIdWrapper(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
