package unnamed;

import java.io.Serializable;

/**
 * Reply to "re": the fleet's airport and hourly service settings, under result.additionalService.
 */
public class AdditionalServiceResponse extends BaseResponse {
    private ServiceResult result;

    public ServiceResult getResult() {
        return result;
    }

    public static class ServiceResult implements Serializable {
        private AppConfig.AirportService additionalService;

        public AppConfig.AirportService getAdditionalService() {
            return additionalService;
        }
    }
}
