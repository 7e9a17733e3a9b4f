package unnamed;

import java.util.Vector;

/**
 * Object list with some helper methods.
 */
public final class ObjectList {
    private Vector items = new Vector();

    /**
     * Creates a new empty ObjectList.
     */
    public ObjectList() {}



    /**
     * Creates a new ObjectList based on another list.
     * @param that
     */
    public ObjectList(final ObjectList that) {
        // Shallow copy: both lists hold the same actors, and the actors' indices are not changed.
        for (int i = 0; i < that.items.size(); i++) {
            items.addElement(that.items.elementAt(i));
        }
    }



    /**
     * Adds actor to this list.
     * @param actor
     */
    public final void add(
        final Bullet actor) {
        // An actor with an index is already in a list.
        if (actor.index >= 0) {
            return;
        }

        actor.index = items.size();

        items.addElement(actor);
    }



    /**
     * @param vector
     */
    public final void addAllUnique(
        final Vector vector) {
        for (int i = 0; i < vector.size(); i++) {
            // An actor added here gets an index of 0 or more, so it is added only once even if it
            // appears twice in the vector.
            if (((Bullet) vector.elementAt(i)).index < 0) {
                Bullet actor = (Bullet) vector.elementAt(i);

                actor.index = items.size();

                items.addElement(actor);
            }
        }
    }



    /**
     * Returns its items.
     * @return Vector
     */
    public final Vector getItems() {
        // Returns the live vector, not a copy.
        return items;
    }
}
