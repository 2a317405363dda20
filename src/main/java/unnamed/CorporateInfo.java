/*
 * Read-only holder of a traveler's corporate profile: it has no setters and no constructor, and
 * each getter returns its field as stored.
 */
package unnamed;

import java.io.Serializable;

/**
 * A traveler's corporate account. Status 0 inactive, 1 in review, 2 active.
 */
public class CorporateInfo implements Serializable {
    private String name;
    /**
     * Holds the codes 0, 1 or 2 named in the class comment; nothing here checks the range.
     */
    private int status;
    private String title;
    private String department;
    private String corpDivision;
    private String managerName;
    private String managerEmail;
    private String costCentre;
    private String corpId;
    private String corpPO;

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public String getCorpDivision() {
        return corpDivision;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getManagerEmail() {
        return managerEmail;
    }

    public String getCostCentre() {
        return costCentre;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getCorpPO() {
        return corpPO;
    }
}
