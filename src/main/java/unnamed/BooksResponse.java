/*
 * Wraps a list of bookings, stored once in the constructor and returned as the same reference.
 */
package unnamed;

import java.util.List;

public class BooksResponse extends BaseResponse {
    private final List<Booking> books;

    public BooksResponse(List<Booking> books) {
        this.books = books;
    }

    public List<Booking> getBooks() {
        return books;
    }
}
