/*
 * Value holder for one promoted app: appId and link meet AppLink, while name, description and icon
 * are shown in the list.
 */
package unnamed;

/** An app the promo list offers. */
public class PromoApp implements AppLink {

    private final String appId;
    private final String name;
    private final String description;
    private final String icon;
    private final String link;

    /**
     * Stores the values as given with no checks, nulls included; the promo parser passes empty
     * strings for most missing fields.
     */
    public PromoApp(String appId, String name, String description, String icon, String link) {
        this.appId = appId;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.link = link;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
