package unnamed;

/**
 * The driver of a booking, with the same names the accept push uses in its "drvInfo".
 */
public class DriverInfoResponse extends BaseResponse {
    private String bookId;
    private String firstName;
    private String lastName;
    private String phone;
    private String avatar;
    private String plateNumber;

    public String getBookId() {
        return bookId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPlateNumber() {
        return plateNumber;
    }
}
