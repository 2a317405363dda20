/*
 * Carries a reply whose nested payload holds one active flag; isActive reads false when that
 * payload is absent.
 */
package unnamed;

import java.io.Serializable;

public class ActiveStatusResponse extends BaseResponse {
    private ActiveStatus response;

    public boolean isActive() {
        return response != null && response.isActive();
    }

    public class ActiveStatus implements Serializable {
        private boolean isActive;

        public boolean isActive() {
            return isActive;
        }
    }

    @Override
    public String toString() {
        // Prints only the return code, e.g. 200 gives "200;".
        return returnCode + ";";
    }
}
