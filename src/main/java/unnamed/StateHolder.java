package unnamed;

import java.util.Vector;

/**
 * Holds the item list of the scene's actor set and a cursor.
 */
public final class StateHolder {
    Vector items;
    int cursor;

    public StateHolder() {
        // Keeps the vector returned at construction. The cursor starts at 0.
        items = SpriteRegistry.registry.getList().getItems();
    }
}
