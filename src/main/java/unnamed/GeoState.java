/*
 * Serializable holder for a coordinate pair, a focus flag and a user id.
 */
package unnamed;

import java.io.Serializable;

public class GeoState implements Serializable {
    /**
     * Longitude sits at index 0 and latitude at index 1; the array stays null until a setter runs,
     * and both getters return 0 until then.
     */
    private double[] geo;
    private boolean focusDirection;
    private String userId;

    public double getLat(){
        return geo != null ? geo[1] : 0;
    }

    public void setLat(double lat){
        // Setting only one coordinate creates the array with the other one left at 0.
        if(geo == null){
            geo = new double[2];
        }
        geo[1] = lat;
    }

    public double getLon(){
        return geo != null ? geo[0] : 0;
    }

    public void setLon(double lon){
        if(geo == null){
            geo = new double[2];
        }
        geo[0] = lon;
    }

    public boolean isFocusDirection() {
        return focusDirection;
    }

    public void setFocusDirection(boolean focusDirection) {
        this.focusDirection = focusDirection;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
