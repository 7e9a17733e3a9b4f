/*
 * Runs the engine's play step on a background thread, using phase 1 for a first run and 2 for a
 * repeat.
 */
package unnamed;

final class LoaderThread extends Thread {

  // class members
  private final boolean  again;
  private final GameEngine engine;

  LoaderThread(GameEngine engine, boolean again) {
	this.engine = engine;
    this.again = again;
 
  }

  /**
   * background thread method
   */
  public final void run() {
    try {
      // set appropriate phase
      if (!again) GameEngine.setPhase(engine, 1);
      else              GameEngine.setPhase(engine, 2);
      GameEngine.play(engine, again);
 
    } catch (Exception e) {
      e.printStackTrace();
      // On failure the engine is reset and the lock is notified, so runGame's wait still ends.
      GameEngine.reset(engine);
      GameCanvas.notifyLock();
    }
  }

}
