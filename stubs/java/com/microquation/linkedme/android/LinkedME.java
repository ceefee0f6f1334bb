// Stand-in for the LinkedME deep-link SDK (com.microquation.linkedme, not served). Without its servers no deep link
// arrives, so it only keeps whether links should be handled as soon as the main screen is shown.
package com.microquation.linkedme.android;

public class LinkedME {

    private static final LinkedME INSTANCE = new LinkedME();
    private boolean immediate;

    public static LinkedME getInstance() {
        return INSTANCE;
    }

    public LinkedME setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }
}
