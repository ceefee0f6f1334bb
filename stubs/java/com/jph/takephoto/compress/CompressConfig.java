// Stand-in for TakePhoto (com.jph.takephoto, not served): how far a taken picture is shrunk before it is handed back
// (longest side at most maxPixel, file at most maxSize bytes).
package com.jph.takephoto.compress;

public class CompressConfig {

    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public CompressConfig create() {
            return config;
        }
    }
}
