/*
 * Wraps one Address, supplied at construction, as an ApiResponse, so it carries the detail
 * alongside the inherited status.
 */
package unnamed;

public class SearchLocationResult extends ApiResponse {

    private Address searchDetail;

    public SearchLocationResult(Address searchDetail) {
        this.searchDetail = searchDetail;
    }

    public Address getSearchDetail() {
        return searchDetail;
    }

    public void setSearchDetail(Address value) {
        this.searchDetail = value;
    }
}
