/*
 * Holds zone, currency, driver and vehicle-type data, and turns the flat vehicle-type list into
 * groups. A type that names a parent goes under a built parent entry; other types stand alone.
 * Groups and their children are ordered by number. Hourly variants do the same work over types
 * where isPk is true. Name lookups try an exact type match first, then the first type whose parent
 * name matches, and several values stay as raw Gson JsonElement read on demand.
 */
package unnamed;

import android.text.TextUtils;

import com.google.common.collect.Iterables;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VehicleInfo implements Serializable {
    private List<String> zoneIds;
    private boolean crossZone;
    private AppConfig.AirportService additionalService;
    /**
     * Gson fills this list from either the vehicleType key or the carTypeAffiliate key.
     */
    @SerializedName(value = "vehicleType", alternate = "carTypeAffiliate")
    private List<VehicleType> vehicleType;
    private JsonElement drivers;
    private JsonElement currency;
    private JsonElement info;
    private JsonElement affiliationSetting;

    public JsonElement getDrivers() {
        return drivers;
    }

    public void setDrivers(JsonElement drivers) {
        this.drivers = drivers;
    }

    /**
     * Sorts the stored list in place before grouping, so later first-match lookups such as
     * getVehicleNearByType see the sorted order. A parent is found by indexOf on a placeholder
     * built from the parent name, which depends on VehicleType.equals matching it to the earlier
     * group. Throws NullPointerException if the list was never filled.
     */
    public List<VehicleType> getVehicleType() {
        List<VehicleType> lstParent = new ArrayList<>();
        Collections.sort(vehicleType, new VehicleTypeComparator());
        for (VehicleType type : vehicleType) {
            if (!TextUtils.isEmpty(type.getParentVehicleType())) {
                int index = lstParent.indexOf(new VehicleType(type.getParentVehicleType()));
                // if parent exists
                if (index > -1) {
                    if (lstParent.get(index).getChild() == null) {
                        lstParent.get(index).setChild(new ArrayList<>());
                    }
                    lstParent.get(index).getChild().add(type);
                    // Each new child overwrites the group's icon and Is value; because the input
                    // is sorted ascending, the child with the highest number wins.
                    lstParent.get(index).setIcon(type.getIcon());
                    lstParent.get(index).setIs(type.getIs());
                } else {
                    // if parent not exists
                    VehicleType typeParent = new VehicleType(type.getParentVehicleType());
                    typeParent.setChild(new ArrayList<>());
                    typeParent.getChild().add(type);
                    typeParent.setIcon(type.getIcon());
                    typeParent.setIs(type.getIs());
                    typeParent.setDisplayName(type.getParentVehicleType());
                    // set No to display parent
                    if(typeParent.getNo() == -1) {
                        typeParent.setNo(type.getNo());
                    }
                    lstParent.add(typeParent);
                }
            } else {
                lstParent.add(type);
            }
        }

        // Sorting again keeps the result ordered by number even where a group's number did not
        // come from its first child.
        Collections.sort(lstParent, new VehicleTypeComparator());
        for (VehicleType type :
                lstParent) {
            if (type.getChild() != null) {
                Collections.sort(type.getChild(), new VehicleTypeComparator());
            }
        }

        return lstParent;
    }

    /**
     * Same grouping, limited to types where isPk is true, but the stored list is not sorted first.
     * So each group's icon and Is come from its last child in stored order, and its number from
     * its first child, before the final sorts.
     */
    public List<VehicleType> getVehicleTypeHourly() {
        List<VehicleType> lstParent = new ArrayList<>();
        for (VehicleType type : vehicleType) {
            if (type.isPk()) {
                if (!TextUtils.isEmpty(type.getParentVehicleType())) {
                    int index = lstParent.indexOf(new VehicleType(type.getParentVehicleType()));
                    // if parent exists
                    if (index > -1) {
                        if (lstParent.get(index).getChild() == null) {
                            lstParent.get(index).setChild(new ArrayList<>());
                        }
                        lstParent.get(index).getChild().add(type);
                        lstParent.get(index).setIcon(type.getIcon());
                        lstParent.get(index).setIs(type.getIs());
                    } else {
                        // if parent not exists
                        VehicleType typeParent = new VehicleType(type.getParentVehicleType());
                        typeParent.setChild(new ArrayList<>());
                        typeParent.getChild().add(type);
                        typeParent.setIcon(type.getIcon());
                        typeParent.setIs(type.getIs());
                        typeParent.setDisplayName(type.getParentVehicleType());
                        // set No to display parent
                        if(typeParent.getNo() == -1) {
                            typeParent.setNo(type.getNo());
                        }
                        lstParent.add(typeParent);
                    }
                } else {
                    lstParent.add(type);
                }
            }

        }

        Collections.sort(lstParent, new VehicleTypeComparator());
        for (VehicleType type :
                lstParent) {
            if (type.getChild() != null) {
                Collections.sort(type.getChild(), new VehicleTypeComparator());
            }
        }

        return lstParent;
    }

    /**
     * Orders ascending by getNo using subtraction, e.g. 3 against 5 gives -2, so 3 comes first.
     */
    class VehicleTypeComparator implements Comparator<VehicleType> {

        private VehicleTypeComparator() {
        }

        @Override
        public int compare(VehicleType l, VehicleType r) {
            return l.getNo() - r.getNo();
        }
    }

    public JsonElement getInfo() {
        return info;
    }

    public void setInfo(JsonElement info) {
        this.info = info;
    }

    public JsonElement getCurrency() {
        return currency;
    }

    /**
     * Returns the first type whose name equals the argument, else the first whose parent name
     * equals it; passing a group name therefore yields one of its children. Returns null when
     * neither matches.
     */
    public VehicleType getVehicleNearByType(String type) {
        VehicleType vehicleType = getVehicle(this.vehicleType, type);
        if(vehicleType == null){
            vehicleType = getVehicleTypeParent(this.vehicleType, type);
        }

        return vehicleType;
    }

    /**
     * Reads maximumBookAhead from the affiliationSetting object, e.g. {"maximumBookAhead":30}
     * gives 30. Returns 0 when the setting is missing or not an object, or when the key is absent
     * or JSON null.
     */
    public long getMaximumBookAhead() {
        if (this.affiliationSetting != null && this.affiliationSetting.isJsonObject()) {
            JsonObject jsAffiliationSetting = affiliationSetting.getAsJsonObject();
            if (jsAffiliationSetting.has("maximumBookAhead") && !jsAffiliationSetting.get("maximumBookAhead").isJsonNull()) {
                return jsAffiliationSetting.get("maximumBookAhead").getAsLong();
            }
        }
        return 0;
    }

    /**
     * Same two-step lookup as getVehicleNearByType, but only among types where isPk is true.
     */
    public VehicleType getVehicleNearByTypeHourly(String type) {
        VehicleType vehicleType = getVehicleHourly(this.vehicleType, type);
        if(vehicleType == null){
            return getVehicleTypeParentHourly(this.vehicleType, type);
        }
        return vehicleType;
    }

    /**
     * Uses getVehicleNearByType; when nothing matches, the null result makes getIcMap throw
     * NullPointerException.
     */
    public String getUrl(String type) {

        VehicleType vehicle = getVehicleNearByType(type);

        return vehicle.getIcMap();
    }

    private VehicleType getVehicle(List<VehicleType> collection, String type) {
        // Guava's tryFind returns the first element in list order that matches the predicate, and
        // orNull turns no match into null.
        return Iterables.tryFind(collection,
                input -> input != null && !TextUtils.isEmpty(input.getVehicleType()) &&
                        input.getVehicleType().equals(type)
        ).orNull();
    }



    private VehicleType getVehicleTypeParent(List<VehicleType> collection, String type) {
        return Iterables.tryFind(collection,
                input -> input != null && !TextUtils.isEmpty(input.getParentVehicleType()) &&
                        input.getParentVehicleType().equals(type)
        ).orNull();
    }


    private VehicleType getVehicleHourly(List<VehicleType> collection, String type) {
        return Iterables.tryFind(collection,
                input -> input != null && input.isPk() &&
                        input.getVehicleType().equals(type)
        ).orNull();
    }

    private VehicleType getVehicleTypeParentHourly(List<VehicleType> collection, String type) {
        return Iterables.tryFind(collection,
                input -> input != null && input.isPk() && !TextUtils.isEmpty(input.getParentVehicleType()) &&
                        input.getParentVehicleType().equals(type)
        ).orNull();
    }

    public AppConfig.AirportService getAdditionalService() {
        return additionalService;
    }

    public boolean isCrossZone() {
        return crossZone;
    }

    public List<String> getZoneIds() {
        return zoneIds;
    }
}
