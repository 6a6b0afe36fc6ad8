package game.level;

// Pair of tile coordinates
class TilePosition {
  /**
   * Fields are final, so a position never changes after construction.
   */
  final int column;
  final int row;

  /**
   * Creates a tile position with the given coordinates.
   *
   * @param tileX horizontal tile index
   * @param tileY vertical tile index
   */
  TilePosition(int tileX, int tileY) {
    this.column = tileX;
    this.row = tileY;
  }
}
