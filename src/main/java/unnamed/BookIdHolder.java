package unnamed;

/**
 * Immutable wrapper carrying a booking id.
 */
public class BookIdHolder {
    private String bookId;
    public BookIdHolder(String bookId){
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}
