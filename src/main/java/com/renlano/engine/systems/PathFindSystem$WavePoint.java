package com.renlano.engine.systems;

/**
 * One per grid cell, created once. Row and col never change; only the distance is overwritten.
 */
public final class PathFindSystem$WavePoint {
   private final int row;
   private final int col;
   private int distance;

   public PathFindSystem$WavePoint(int row, int col) {
      this.row = row;
      this.col = col;
      this.distance = 0;
   }

   public final int getDistance() {
      return this.distance;
   }

   public final int getRow() {
      return this.row;
   }

   public final int getCol() {
      return this.col;
   }

   public final void setDistance(int distance) {
      this.distance = distance;
   }
}
