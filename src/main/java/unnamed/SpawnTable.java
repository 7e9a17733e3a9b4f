package unnamed;

import java.util.Vector;

/**
 * The shape table troopers are picked from, up to maxIndex.
 */
public final class SpawnTable {
    /**
     * Read when the table is made, so SpriteRegistry.registry must be set first; this is the shape
     * table's own Vector.
     */
    Vector items = SpriteRegistry.registry.getRoot().getEntries();

    /**
     * Highest kind a trooper may be picked as; set by GameScreen by level.
     */
    int maxIndex;
}
