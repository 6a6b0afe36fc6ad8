package app.game;

import b.c.g.event.EventListener;
import app.progress.ProgressManager;
import ru.ixlalor.jadv.RemoteConfig;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The game reaches ads, sign-in, scores, purchases and files through this one interface, and it
 * also receives events as a listener.
 */
public interface PlatformServices extends EventListener {

   boolean isAdReady();
   boolean showInterstitial(Runnable onShown, Runnable onHidden);
   boolean showVideo();

   boolean isConnected();
   void signIn();
   void signOut();
   void showLeaderboards();
   void reportScore(int score);
   
   /**
    * Takes a long score, unlike reportScore, which takes an int.
    */
   void submitScore2(long score, String appId, String title);
   String getPlayerId();
   List getScores();
   Integer getHighScore();

   boolean isSignedIn();
   void purchase(Purchasable pack);
   Marker getStore();

   Locale getLocale();
   void setPreference(String name, String value);
   File getSaveFile();
   void savePixmap(Pixmap pixmap, ProgressManager progression, String name);
   void postTask(Runnable task);
   FileHandle getFileHandle(String path);

   /**
    * Drops the share image left by an earlier share.
    */
   void clearShareImage();
   void shareLevel(int world, int level);
   boolean isDesktop();

   default RemoteConfig getConfig() {
      return (RemoteConfig) getStore();
   }

   default RemoteConfig get() {
      return getConfig();
   }

   default RemoteConfig remoteConfig() {
      return getConfig();
   }

   default RemoteConfig getRemoteConfig() {
      return getConfig();
   }

   default RemoteConfig loadStrings() {
      return getConfig();
   }

   default FileHandle resolve(String path) {
      return getFileHandle(path);
   }

   default File getStorage() {
      return getSaveFile();
   }

   default Integer buildNumber() {
      return getHighScore();
   }

   default Integer getBuild() {
      return getHighScore();
   }

   default boolean isReady() {
      return isAdReady();
   }

   default boolean isRewardReady() {
      return isAdReady();
   }

   default boolean isVideoReady() {
      return isAdReady();
   }

   default boolean isContinueAvailable() {
      return isAdReady();
   }

   default void showRewardedVideo(Runnable task) {
      postTask(task);
   }

   default void runOnUi(Runnable task) {
      postTask(task);
   }

   default void share() {
      signIn();
   }

   default void showHighscore() {
      signOut();
   }

   default void showAchievements() {
      showLeaderboards();
   }

   default void publish(String name, String value) {
      setPreference(name, value);
   }

   default void shareScreenshot(Pixmap pixmap, ProgressManager progression, String name) {
      savePixmap(pixmap, progression, name);
   }

   default void submitScore(int score) {
      reportScore(score);
   }

   default List getPurchases() {
      return getScores();
   }

   default List getProducts() {
      return getScores();
   }
}
