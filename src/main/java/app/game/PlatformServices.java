package app.game;

import b.c.g.event.EventListener;
import app.progress.ProgressManager;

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
}
