/*
 * Caches audio assets by path. Short sounds go into one shared pool of up to 8 streams, which
 * plays them by the id it returns. Each music path gets its own looping MediaPlayer, prepared on
 * first play and kept until unloadMusic releases it. Calls on a path that was never loaded do
 * nothing, and a missing asset throws IllegalArgumentException. Music follows
 * ScreenConfig.musicOn, which setMusicEnabled sets.
 */
package com.ly.a13_New.engine;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ly.a13_New.MainActivity;

import java.io.IOException;
import java.util.HashMap;

/** Sounds from assets/Sound in a SoundPool, music from assets/Music in MediaPlayers, by path. */
public final class SoundManager {
  private static final SoundPool pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
  private static final HashMap<String, Integer> sounds = new HashMap<>();
  private static final HashMap<String, MediaPlayer> music = new HashMap<>();

  private static AssetFileDescriptor open(String path) throws IOException {
    return MainActivity.getAppContext().getAssets().openFd(path);
  }

  public static void loadSound(String path) {
    // Loading a path twice is skipped, so the pool holds each file once.
    if (sounds.containsKey(path)) {
      return;
    }
    try (AssetFileDescriptor fd = open(path)) {
      // The returned id is the key that playSound and unloadSound use.
      sounds.put(path, pool.load(fd, 1));
    } catch (IOException e) {
      throw new IllegalArgumentException("No sound " + path, e);
    }
  }

  public static void unloadSound(String path) {
    Integer id = sounds.remove(path);
    if (id != null) {
      pool.unload(id);
    }
  }

  public static void playSound(String path) {
    Integer id = sounds.get(path);
    if (id != null) {
      // Both channels at full volume, priority 1, no loop, normal rate.
      pool.play(id, 1, 1, 1, 0, 1);
    }
  }

  /** Starts or resumes the music of path, looping, while music is on. */
  public static void playMusic(String path) {
    if (!ScreenConfig.musicOn) {
      return;
    }
    MediaPlayer player = music.get(path);
    if (player == null) {
      player = new MediaPlayer();
      try (AssetFileDescriptor fd = open(path)) {
        player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        // prepare blocks until the player is ready, so start can follow directly.
        player.prepare();
      } catch (IOException e) {
        throw new IllegalArgumentException("No music " + path, e);
      }
      player.setLooping(true);
      music.put(path, player);
    }
    // Repeated calls while the music is playing change nothing.
    if (!player.isPlaying()) {
      player.start();
    }
  }

  public static void pauseMusic(String path) {
    MediaPlayer player = music.get(path);
    if (player != null && player.isPlaying()) {
      player.pause();
    }
  }

  public static void stopMusic(String path) {
    MediaPlayer player = music.get(path);
    if (player != null && player.isPlaying()) {
      player.pause();
      // Rewinds as well, so the next playMusic starts from the beginning, unlike after pauseMusic.
      player.seekTo(0);
    }
  }

  public static void unloadMusic(String path) {
    MediaPlayer player = music.remove(path);
    if (player != null) {
      player.release();
    }
  }

  /** Turns music on or off; music that is playing stops when it is turned off. */
  public static void setMusicEnabled(boolean on) {
    ScreenConfig.musicOn = on;
    if (!on) {
      // Players are only paused, not released; turning music back on does not resume them until
      // playMusic is called.
      for (MediaPlayer player : music.values()) {
        if (player.isPlaying()) {
          player.pause();
        }
      }
    }
  }
}
