package unnamed;

/** An app that can be opened in the store (appId) or through its link. */
public interface AppLink {

    String getAppId();

    String getLink();
}
