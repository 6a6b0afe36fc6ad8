/*
 * Holds one player's name, title, coins, score, lives and active flag as plain mutable fields with
 * getters and setters. Nothing is validated, so any int, including a negative one, is stored as
 * given.
 */
package app.game;

public class PlayerData {
   
   /**
    * The fields are package-private, so other classes in app.game can read and write them without
    * the accessors.
    */
   String name;
   String title;
   int coins;
   int score;
   int lives;
   boolean active;
   
   public int getScore() {
      return score;
   }
   
   public void setScore(int score) {
      this.score = score;
   }
   
   public void setName(String name) {
      this.name = name;
   }
   
   public void setActive(boolean active) {
      this.active = active;
   }
   
   public String getName() {
      return name;
   }
   
   public void setCoins(int coins) {
      this.coins = coins;
   }
   
   public void setTitle(String title) {
      this.title = title;
   }
   
   public int getCoins() {
      return coins;
   }
   
   public void setLives(int lives) {
      this.lives = lives;
   }
   
   public String getTitle() {
      return title;
   }
   public int getLives() {
      return lives;
   }
   
   public boolean isActive() {
      return active;
   }
   
}
