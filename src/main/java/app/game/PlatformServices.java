/*
 * Declares the platform hooks the game calls for ads, sharing, leaderboards, purchases,
 * notifications, storage and remote config, and it also inherits EventListener. Implementations
 * supply the abstract methods. Every default method is a one-line alias that forwards to another
 * member, so several names reach the same behaviour.
 */
package app.game;

import b.c.g.event.EventListener;
import app.progress.ProgressManager;
import ru.ixlalor.jadv.RemoteConfig;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.File;
import java.util.List;
import java.util.Locale;

public interface PlatformServices extends EventListener {

   boolean isAdReady();
   boolean showInterstitial(Runnable onShown, Runnable onHidden);
   boolean showVideo();

   boolean isConnected();
   void share();
   void showHighscore();
   void showAchievements();
   void reportScore(int score);
   
   /**
    * Schedules the gift notification for the given wall-clock time in milliseconds.
    */
   void scheduleNotification(long eventTime, String channel, String message);
   String getPlayerId();
   List getProducts();
   Integer getBuild();

   boolean isSignedIn();
   void purchase(Purchasable pack);
   Marker getStore();

   Locale getLocale();
   void publish(String name, String value);
   File getSaveFile();
   void shareScreenshot(Pixmap pixmap, ProgressManager progression, String name);
   void setRewardCallback(Runnable task);
   FileHandle getFileHandle(String path);

   /**
    * Drops the share image left by an earlier share.
    */
   void clearShareImage();
   void shareLevel(int world, int level);
   boolean isDesktop();

   /**
    * Gets remote config by casting the Marker from getStore. The store an implementation returns
    * must therefore also be a RemoteConfig, or a ClassCastException is thrown.
    */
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

   default FileHandle resolve(String path) {
      return getFileHandle(path);
   }

   default File getStorage() {
      return getSaveFile();
   }

   default Integer buildNumber() {
      return getBuild();
   }

   /**
    * The four readiness aliases isReady, isRewardReady, isVideoReady and isContinueAvailable all
    * return isAdReady, so they always agree.
    */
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

   /**
    * Passes the task to setRewardCallback and does nothing else; runOnUi below behaves the same
    * way.
    */
   default void showRewardedVideo(Runnable task) {
      setRewardCallback(task);
   }

   default void runOnUi(Runnable task) {
      setRewardCallback(task);
   }

   default void submitScore(int score) {
      reportScore(score);
   }

   default List getPurchases() {
      return getProducts();
   }
}
