package unnamed;

import java.util.Vector;

/**
 * holds the entries of the world root
 */
public final class EntryHolder {

  /**
   * vector of entries of the world root
   */
  Vector items = SpriteRegistry.registry.getRoot().getEntries();


}
