// Stand-in for the outside ad SDK: it shows no ads.
package smapps;

/**
 * A canvas that holds a HudPanel.
 */
public interface GameListener {

    /** The panel asks its canvas for a repaint. */
    void refresh();
}
