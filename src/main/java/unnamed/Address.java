/*
 * Holds one place: coordinates in geo as [longitude, latitude], plus address text, zip code, city,
 * timezone, vicinity, a source tag, a booking id and a tour distance. The static helpers use Gson
 * to parse the toString() JSON of any object into one Address or a list, and to write a list back
 * to JSON. The lat/lng getters and equals read geo by index, so geo must hold two values before
 * they are called.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Address implements Serializable {

    public final static int TYPE_FROM = 1;

    public final static int TYPE_TO = 2;

    public final static int TYPE_HOME = 3;

    public final static int TYPE_FREQUENT = 4;

    /**
     * Filled from the JSON key "geo" or "coordinates". Index 0 is longitude and index 1 is
     * latitude, the same order parseSearchDetail stores.
     */
    @SerializedName(alternate = "coordinates", value = "geo")
    private double[] geo;

    private String address;

    private String zipCode;

    private String city;

    private String timezone;

    private String vicinity;

    private String from;

    private String bookId;

    private double distanceTour;

    public Address(String address) {
        this.address = address;
    }

    public Address() {}

    /**
     * Parses data.toString() as JSON. Unlike getList, there is no null check, so null data throws
     * NullPointerException.
     */
    public static Address get(Object data) {
        return new Gson().fromJson(data.toString(), Address.class);
    }

    /**
     * Null input gives a null list rather than an empty one. The TypeToken gives Gson the element
     * type so that it builds Address objects instead of maps.
     */
    public static ArrayList<Address> getList(Object data) {
        if (data == null)
            return null;
        Type type = new TypeToken<ArrayList<Address>>() {}.getType();
        return new Gson().fromJson(data.toString(), type);
    }

    public static String to(List<Address> list) {
        Type type = new TypeToken<ArrayList<Address>>() {}.getType();
        return new Gson().toJson(list, type);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public double getDistanceTour() {
        return distanceTour;
    }

    public void setDistanceTour(double distanceTour) {
        this.distanceTour = distanceTour;
    }

    /**
     * Latitude comes first. For example, geo {2.35, 48.85} gives "48.85,2.35", while
     * getLngLatString gives "2.35,48.85".
     */
    public String getLatLngString() {
        return geo[1] + "," + geo[0];
    }

    public String getLngLatString() {
        return geo[0] + "," + geo[1];
    }

    /**
     * LatLng takes latitude then longitude, so the two stored values are swapped here.
     */
    public LatLng getLatLng() {
        return new LatLng(geo[1], geo[0]);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double[] getGeo() {
        return geo;
    }

    public void setGeo(double[] geo) {
        this.geo = geo;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    /**
     * A source already marked "3rd" is kept. Otherwise the source becomes "tencent" when inChina
     * is true and "gg" when it is false.
     */
    public void setFrom(boolean inChina) {
        if (!"3rd".equals(from))
            this.from = inChina ? "tencent" : "gg";
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Two addresses are equal when both coordinates match exactly as doubles. Text, city and every
     * other field are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Address && geo[0] == ((Address) obj).getGeo()[0] && geo[1] == ((Address) obj).getGeo()[1];
    }
}
