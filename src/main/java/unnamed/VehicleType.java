/*
 * Describes a vehicle type that Gson fills, mostly from short JSON keys. A type may hold child
 * types to form a group, and it names its own group through "gr". Several getters apply defaults:
 * the display name falls back to the type, ft falls back to 1, and showDestination reads true
 * unless it is set to false. Equality rests on the type string alone.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VehicleType implements Serializable {
    /**
     * Short JSON keys map to readable field names; fields without an annotation use their own name
     * as the key.
     */
    @SerializedName("ic")
    private String icon;
    private String is;
    @SerializedName("icmap")
    private String icMap;
    @SerializedName("ty")
    private String vehicleType;
    private String displayName;
    /**
     * Child types; any non-empty list makes isMulti true.
     */
    private List<VehicleType> child;
    @SerializedName("gr")
    private String parentVehicleType;
    private boolean isShowMap;
    private boolean destRequired;
    private boolean actualFare;
    private int max = 0;
    private int min = 0;
    /**
     * -1 until the JSON or setNo sets it.
     */
    private int no = -1;
    private JsonArray di;
    private boolean bNb;
    private boolean bLb;
    private float ft;
    private boolean pk;
    @SerializedName("rs")
    private boolean isRideSharing;
    @SerializedName("drs")
    private boolean isDispatchRideSharing;
    /**
     * Boxed so that a missing key stays null and can be told apart from an explicit false.
     */
    private Boolean showDestination;
    private boolean exDes;

    public boolean isDispatchRideSharing() {
        return isDispatchRideSharing;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    @SerializedName("_id")
    private String typeAffiliateId;

    /**
     * Gson builds a parsed type through this constructor, so the field defaults above hold.
     */
    private VehicleType() {
    }

    /**
     * Sets only the type; every other field keeps its declared default, e.g. no stays -1.
     */
    public VehicleType(String type) {
        this.vehicleType = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIs() {
        return is;
    }

    public void setIs(String is) {
        this.is = is;
    }

    public String getIcMap() {
        return icMap;
    }


    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getDisplayName() {
        // Null or empty displayName falls back to the type, e.g. "" gives the vehicleType value.
        return !TextUtils.isEmpty(displayName) ? displayName : vehicleType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<VehicleType> getChild() {
        return child;
    }

    public void setChild(List<VehicleType> child) {
        this.child = child;
    }

    public String getParentVehicleType() {
        return parentVehicleType;
    }

    public boolean isMulti() {
        return child != null && child.size() >= 1;
    }

    public boolean isShowMap() {
        return isShowMap;
    }

    public boolean isDestRequired() {
        return destRequired;
    }

    public boolean isActualFare() {
        return actualFare;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public String getTypeAffiliateId() {
        return typeAffiliateId;
    }

    public JsonArray getDi() {
        return di;
    }

    public float getFt() {
        // Zero, negative or NaN gives 1; e.g. 0 gives 1 and 1.5 gives 1.5.
        return ft > 0 ? ft : 1;
    }

    public boolean isBNb() {
        return bNb;
    }

    public boolean isBLb() {
        return bLb;
    }

    public boolean isPk() {
        return pk;
    }

    public boolean isRideSharing() {
        return isRideSharing;
    }

    public boolean isShowDestination() {
        // True when the key was absent, so only an explicit false hides the destination.
        return showDestination == null || showDestination;
    }

    public boolean isExDes() {
        return exDes;
    }

    @Override
    public boolean equals(Object obj) {
        // Two types with the same vehicleType string are equal whatever their other fields, which
        // affects List.contains and indexOf.
        if (obj instanceof VehicleType)
            return vehicleType.equals(((VehicleType) obj).getVehicleType());
        return false;
    }
}
