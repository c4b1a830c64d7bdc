// Stand-in for the ad SDK's store options (com.appsflyer.adx): the title and colours of the store
// screen.
package com.appsflyer.adx.store;

import java.io.Serializable;

public class StoreOptions implements Serializable {
    String title;
    int colorAccent;
    int colorPrimary;
    int colorPrimaryDark;

    public static class Builder {
        private final StoreOptions options = new StoreOptions();

        public Builder setTitle(String title) {
            options.title = title;
            return this;
        }

        public Builder setColorAccent(int color) {
            options.colorAccent = color;
            return this;
        }

        public Builder setColorPrimary(int color) {
            options.colorPrimary = color;
            return this;
        }

        public Builder setColorPrimaryDark(int color) {
            options.colorPrimaryDark = color;
            return this;
        }

        public StoreOptions build() {
            return options;
        }
    }
}
