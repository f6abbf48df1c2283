/*
 * Stand-in (ad SDK, not rebuilt): the size asked for an ad. No ad content is loaded, so the size
 * is not kept.
 */
package com.smart.system.advertisement;

public class AdPosition {
    public static class Builder {
        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public AdPosition build() {
            return new AdPosition();
        }
    }
}
