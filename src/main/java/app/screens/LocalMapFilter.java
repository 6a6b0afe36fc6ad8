/*
 * Accepts files whose whole name matches local.*\.tmx, so local_a.tmx passes and mylocal.tmx
 * fails.
 */
package app.screens;

import java.io.File;
import java.io.FileFilter;

public final class LocalMapFilter implements FileFilter {
  public static final LocalMapFilter INSTANCE = new LocalMapFilter();

  private LocalMapFilter() {
    super();
  }

  @Override
  public final boolean accept(File file) {
    return file.getName().matches("local.*\\.tmx");
  }
}
