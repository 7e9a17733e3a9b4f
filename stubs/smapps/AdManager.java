// Stand-in for the outside ad SDK: it shows no ads.
package smapps;

import javax.microedition.midlet.MIDlet;

/**
 * Hands straight back to the listener, with no ad before or after.
 */
public final class AdManager {

    private final AdListener listener;

    public AdManager(MIDlet midlet, int appId, String stats, AdListener listener) {
        this.listener = listener;
    }

    public final void start() {
        listener.startMainApp();
    }

    public final void stop() {
        listener.ExisMainApp();
    }
}
