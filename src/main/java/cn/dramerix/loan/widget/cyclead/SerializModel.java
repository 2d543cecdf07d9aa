package cn.dramerix.loan.widget.cyclead;

import java.io.Serializable;

/**
 * One home banner, as in the server's bannerData: {image, link, showType, appId}.
 * Show type 1 opens the loan detail of appId; other types open link.
 */
public class SerializModel implements Serializable {
    private String image;
    private String link;
    private int showType;
    private int appId;

    public SerializModel() {
    }

    public SerializModel(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
}
