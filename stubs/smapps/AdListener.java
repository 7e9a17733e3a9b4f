// Stand-in for the outside ad SDK: it shows no ads.
package smapps;

/**
 * What AdManager calls back on the MIDlet.
 */
public interface AdListener {

    /** After AdManager.start: the game goes on. */
    void startMainApp();

    /** After AdManager.stop: the game closes. */
    void ExisMainApp();
}
