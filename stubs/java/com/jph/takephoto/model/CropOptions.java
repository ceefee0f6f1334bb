// Stand-in for TakePhoto (com.jph.takephoto, not served): crop settings. This stand-in has no crop screen, so the
// picture is handed back whole.
package com.jph.takephoto.model;

public class CropOptions {

    private boolean withOwnCrop;

    public boolean isWithOwnCrop() {
        return withOwnCrop;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
