package androidx.appcompat.app;

/**
 * The base of CleverAdActivity: an AdActivity.
 */
public class BaseCleverAdActivity extends AdActivity {
}
