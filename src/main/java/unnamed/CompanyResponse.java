/*
 * Holds a company lookup result: its id, fleet id and company details, each readable and settable.
 */
package unnamed;

public class CompanyResponse extends BaseResponse {
    /**
     * Gson fills this from the JSON key "_id" by field name, and getId and setId expose it.
     */
    private String _id;
    private String fleetId;
    private CompanyInfo companyInfo;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }
}
