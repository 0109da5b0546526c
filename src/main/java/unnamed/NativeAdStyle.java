package unnamed;

/**
 * Colours and sizes a native ad view takes from its request data. Each getter counts only when
 * its has-method is true.
 */
public interface NativeAdStyle {
    boolean hasBackgroundResource();

    int getBackgroundResource();

    boolean hasBackgroundColor();

    int getBackgroundColor();

    boolean hasAttributeTextColor();

    int getAttributeTextColor();

    boolean hasCallToActionTextColor();

    int getCallToActionTextColor();

    boolean hasBodyTextColor();

    int getBodyTextColor();

    boolean hasHeadlineTextColor();

    int getHeadlineTextColor();

    boolean hasPriceTextColor();

    int getPriceTextColor();

    boolean hasStoreTextColor();

    int getStoreTextColor();

    boolean hasStarsTextColor();

    int getStarsTextColor();

    boolean hasStarsBackground();

    int getStarsBackgroundResource();

    boolean hasCustomHeight();

    int getCustomHeight();

    boolean isHideSupported();

    boolean isHidden();
}
