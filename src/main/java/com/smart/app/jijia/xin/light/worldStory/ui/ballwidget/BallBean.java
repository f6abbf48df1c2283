/*
 * Gson model of one floating ball from the server config. The server fields are filled from JSON,
 * and two transient fields are set later by a check and read by the ball views. BallsViewContainer
 * picks the view type from type and uses equals, through indexOf, to find a ball's position in its
 * list.
 */
package com.smart.app.jijia.xin.light.worldStory.ui.ballwidget;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * One floating ball of the server config's "balls". Type 1 opens its deeplink, 2 the weather page,
 * 3 WeChat customer service. Equality covers the configured fields only, so an unchanged config
 * does not rebuild the balls.
 */
@Keep
public class BallBean {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * BallsViewContainer builds a WeatherBallView only for 2. Every other value, including unknown
     * ones, gets a CommonBallView.
     */
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("deeplink")
    private String deeplink;

    @Expose
    @SerializedName("animUrl")
    private String animUrl;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("wxCorpId")
    private String wxCorpId;

    @Expose
    @SerializedName("wxCustomerServiceUrl")
    private String wxCustomerServiceUrl;

    /**
     * Compared with List.equals in equals, so each BallPeriod's own equals decides whether two
     * configs match. A null list and an empty list are not equal.
     */
    @Expose
    @SerializedName("periods")
    private List<BallPeriod> periods;

    /** Set by BallUtils.checkBall: whether some activity resolves the deeplink. */
    private transient Boolean deeplinkEnable;

    /** Set by BallUtils.checkBall: the period that holds now, or null. */
    private transient BallPeriod vailPeriod;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getAnimUrl() {
        return animUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWxCorpId() {
        return wxCorpId;
    }

    public String getWxCustomerServiceUrl() {
        return wxCustomerServiceUrl;
    }

    public List<BallPeriod> getPeriods() {
        return periods;
    }

    /**
     * Boxed, so null can mean the deeplink check has not run. The setter takes a primitive, so
     * after the first call it is never null again.
     */
    public Boolean getDeeplinkEnable() {
        return deeplinkEnable;
    }

    public void setDeeplinkEnable(boolean deeplinkEnable) {
        this.deeplinkEnable = deeplinkEnable;
    }

    /**
     * Null both before the check and when no period holds at the time of the check.
     */
    public BallPeriod getVailPeriod() {
        return vailPeriod;
    }

    public void setVailPeriod(BallPeriod vailPeriod) {
        this.vailPeriod = vailPeriod;
    }

    /**
     * The transient state is left out, so a checked ball still equals the freshly parsed copy of
     * the same config. instanceof also admits subclasses.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BallBean)) return false;
        BallBean b = (BallBean) o;
        return type == b.type && Objects.equals(id, b.id) && Objects.equals(name, b.name)
                && Objects.equals(deeplink, b.deeplink) && Objects.equals(animUrl, b.animUrl)
                && Objects.equals(imageUrl, b.imageUrl) && Objects.equals(wxCorpId, b.wxCorpId)
                && Objects.equals(wxCustomerServiceUrl, b.wxCustomerServiceUrl)
                && Objects.equals(periods, b.periods);
    }

    /**
     * Hashes only id, type and deeplink, all of which equals compares, so equal beans always share
     * a hash. Beans that differ only in name, URLs or periods land in the same bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, type, deeplink);
    }

    @Override
    public String toString() {
        // Leaves out the URLs and the WeChat fields but includes vailPeriod, so the log shows
        // which window was found valid.
        return "BallBean{id=" + id + ", name=" + name + ", type=" + type + ", deeplink=" + deeplink
                + ", periods=" + periods + ", vailPeriod=" + vailPeriod + '}';
    }
}
