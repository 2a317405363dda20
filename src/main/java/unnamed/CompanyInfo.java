package unnamed;

import java.io.Serializable;

/**
 * Company details of a company lookup; the app reads none of them.
 */
public class CompanyInfo implements Serializable {
}
