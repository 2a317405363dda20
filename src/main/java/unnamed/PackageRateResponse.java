package unnamed;

import java.util.ArrayList;

/**
 * The hourly packages of a vehicle type ("getPackageRate").
 */
public class PackageRateResponse {
    private final ArrayList<ServicePackage> packages;

    public PackageRateResponse(ArrayList<ServicePackage> packages) {
        this.packages = packages;
    }

    public ArrayList<ServicePackage> getPackages() {
        return packages;
    }
}
