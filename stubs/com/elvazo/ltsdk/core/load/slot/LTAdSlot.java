/*
 * Stand-in for the LT ad SDK (com.elvazo.ltsdk, vendor-only): an ad request: ad id, requested size,
 * ad count and timeout.
 */
package com.elvazo.ltsdk.core.load.slot;

public class LTAdSlot {
    private final String adId;
    private final int width;
    private final int height;
    private final int adCount;
    private final int timeout;

    private LTAdSlot(Builder b) {
        adId = b.adId;
        width = b.width;
        height = b.height;
        adCount = b.adCount;
        timeout = b.timeout;
    }

    public String getAdId() {
        return adId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public static class Builder {
        private String adId;
        private int width;
        private int height;
        private int adCount = 1;
        private int timeout;

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setRequestAdSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public LTAdSlot build() {
            return new LTAdSlot(this);
        }
    }
}
