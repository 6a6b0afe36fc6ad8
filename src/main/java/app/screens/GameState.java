package app.screens;

/**
 * Defines main stages of gameplay
 */
public enum GameState {
  /**
   * NOPE is set before leaving a level. PAUSE keeps level time across setUp.
   */
  PLAY,
  RESTART,
  FINISHED,
  PAUSE,
  DIALOG,
  NOPE,
  BACK;

}
