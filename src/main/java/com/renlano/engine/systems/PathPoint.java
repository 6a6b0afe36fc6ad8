/*
 * Holds one path step as a pixel position plus a flag, set at creation or later through
 * markImportant, which tracePath uses for teleport entry and exit points.
 */
package com.renlano.engine.systems;

public final class PathPoint {
   private final int x;
   private final int y;
   private boolean isImportant;

   public final boolean isAt(int x, int y) {
      return this.x == x && this.y == y;
   }

   public final boolean isImportant() {
      return this.isImportant;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   public final void markImportant() {
      this.isImportant = true;
   }

   @Override
   public final int hashCode() {
      // Equality and hashing use only the position and ignore the flag, so points that are equal
      // share x and y and therefore get the same hash.
      return this.x | this.y * 31;
   }

   @Override
   public final boolean equals(Object obj) {
      boolean equal = false;
      if (obj != null && obj instanceof PathPoint) {
         PathPoint other = (PathPoint)obj;
         if (this.x == other.x && this.y == other.y) {
            equal = true;
         }
      }

      return equal;
   }

   public PathPoint(int x, int y, boolean isImportant) {
      this.x = x;
      this.y = y;
      this.isImportant = isImportant;
   }
}
