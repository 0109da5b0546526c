/*
 * Immutable once built: the private constructor copies the Builder's two fields, so later Builder
 * changes leave built requests untouched. Either field stays null when its setter is never called.
 */
package unnamed;

/**
 * One banner or native request: the optional data that shapes the ad and the optional listener.
 */
public class AdRequest {
    private final NativeAdData nativeAdData;
    private final AdViewListener listener;

    private AdRequest(Builder builder) {
        this.nativeAdData = builder.nativeAdData;
        this.listener = builder.listener;
    }

    public NativeAdData getNativeAdData() {
        return nativeAdData;
    }

    public AdViewListener getListener() {
        return listener;
    }

    /**
     * Setters return the Builder for chaining. Each build call produces a new request from the
     * current values.
     */
    public static class Builder {
        private NativeAdData nativeAdData;
        private AdViewListener listener;

        public Builder setNativeAdData(NativeAdData nativeAdData) {
            this.nativeAdData = nativeAdData;
            return this;
        }

        public Builder setListener(AdViewListener listener) {
            this.listener = listener;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
