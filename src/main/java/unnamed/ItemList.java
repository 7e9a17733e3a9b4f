/*
 * Holds the sprite registry root's entries, taken once at construction.
 */
package unnamed;

import java.util.Vector;

public final class ItemList {
    Vector items;

    public ItemList() {
        items = (SpriteRegistry.registry.getRoot().getEntries());
    }
}
