/*
 * Lists the level themes the editor offers; load picks a level's theme by matching the file's
 * tileset source against these entries.
 */
package app.editor.tiles;

import app.game.world.level.CaveLevel;
import app.world.level.IncasLevel;
import app.world.level.LevelConfig;
import app.world.level.MineLevel;
import app.game.world.level.RuinsLevel;
import app.game.world.level.TempleLevel;

public class LevelThemes {
	
	public static final LevelConfig[] themes = new LevelConfig[]{
		new CaveLevel(),
		new TempleLevel(),
		new RuinsLevel(),
		new IncasLevel(),
		new MineLevel()
	};

}
