/*
 * Holds a flight lookup response: a status code, an array of boolean check flags and a list of
 * FlightInfo entries. Each FlightInfo carries one flight's codes, route and times, and turns its
 * raw epoch values and identifier into display strings. FlightInfo is an inner, non-static class,
 * so each instance belongs to an enclosing FlightResult.
 */
package unnamed;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FlightResult implements Serializable {
    private boolean[] check;
    private int code;
    private List<FlightInfo> info;

    public boolean[] getCheck() {
        return check;
    }

    public List<FlightInfo> getInfo() {
        return info;
    }

    public int getCode() {
        return code;
    }

    public class FlightInfo implements Serializable {
        private String _id;

        private String icao;
        private String iata;
        private String ident;
        private String timezone;

        private String origin;
        private String destination;
        private String origin_airport;
        private String destination_airpor;

        private long departuretime;
        private long arrivaltime;
        private String aircrafttype;
        private String zoneName;

        public String getIata() {
            return iata;
        }

        public String getIcao() {
            return icao;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getOrigin() {
            return origin;
        }

        public String getDestination() {
            return destination;
        }

        public String getIdent() {
            return ident;
        }

        public String getDepartureTime(){
            // departuretime is read as seconds since the epoch and scaled to milliseconds, then
            // formatted in the JVM default time zone and locale, not in the flight's timezone
            // field; getArrivalTime below works the same way.
            Date date = new Date(departuretime * 1000);
            SimpleDateFormat format = new SimpleDateFormat("EEE - dd MMM, yyyy h:mm aa ZZZZZ", Locale.getDefault());
            return format.format(date);
        }

        public String getArrivalTime(){
            Date date = new Date(arrivaltime * 1000);
            SimpleDateFormat format = new SimpleDateFormat("EEE - dd MMM, yyyy h:mm aa ZZZZZ", Locale.getDefault());
            return format.format(date);
        }

        public String getIATAShow(){
            // Keeps only the digits of ident and prefixes the IATA code, e.g. iata "VN" with ident
            // "HVN123" gives "VN123"; ident must be non-null for replaceAll to run.
            String digits = ident.replaceAll("[^0-9]", "");
            return String.format("%s%s", iata, digits);
        }
    }
}
