/*
 * Holds a list of banners and an applyTo string; getResponse returns the banners, and the setters
 * let one be built in code.
 */
package unnamed;

import java.util.List;

public class BannerResponse extends BaseResponse {
    private String applyTo;
    private List<Banner> banners;

    public void setApplyTo(String applyTo) {
        this.applyTo = applyTo;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public String getApplyTo() {
        return applyTo;
    }

    public List<Banner> getResponse() {
        return banners;
    }
}
