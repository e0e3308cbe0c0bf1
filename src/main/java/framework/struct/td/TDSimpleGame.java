package framework.struct.td;

import framework.Global;
import framework.SimpleGame;
import framework.struct.td.bean.Boss;
import framework.struct.td.bean.Enemys;
import framework.struct.td.bean.Level;
import framework.struct.td.bean.LevelData;
import framework.struct.td.bean.LevelWave;
import framework.struct.td.bean.Tower;
import framework.util.ImgFont;

/**
 * The tower defence's engine. It loads the shared tables and its own, makes the two fonts, puts a
 * TDMapMananer in mm and a TDCover in cover, and starts on the cover.
 */
public class TDSimpleGame extends SimpleGame {

	/**
	 * Printable ASCII from ' ' to '~', one 8 x 14 cell each, in one row of /rpg/add/tdfont.png.
	 */
	public static ImgFont imgFont;
	/**
	 * The A01 sprite glyphs, frame k for TDCover.chrAniStr[k].
	 */
	public static AniFont aniFont;

	public TDSimpleGame() {
		super();
		// setting.ini holds the wave intervals that every EnemyHandler reads, and the cover's
		// Continue reads Global.rmsExists.
		Global.loadBin();
		// LevelData hands the wave rows to the levels, so Level and LevelWave come first. All of
		// them must be loaded before the cover and the map manager init.
		Level.load();
		LevelWave.load();
		LevelData.load();
		Tower.load();
		Enemys.load();
		Boss.load();
		imgFont = new ImgFont(" !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~".toCharArray(), 8, 14, "/rpg/add/tdfont.png");
		aniFont = new AniFont(TDCover.chrAniStr, "/rpg/sprite/A01", TDCover.chrAniWidth, TDCover.chrAniHeight);
		// The map manager's constructor loads the profile, and with it the sound setting that the
		// cover's init reads to start its music.
		mm = new TDMapMananer(this);
		cover = new TDCover(this);
		setCurrSys(cover, -1, true, true, false);
	}
}
