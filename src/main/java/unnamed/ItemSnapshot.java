package unnamed;

import java.util.Vector;

/**
 * Holds the item list of the scene's actor set.
 */
public final class ItemSnapshot {
    Vector items;

    public ItemSnapshot() {
        // Keeps the vector returned at construction; SpriteRegistry.registry must already exist.
        items = SpriteRegistry.registry.getList().getItems();
    }
}
