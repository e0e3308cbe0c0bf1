package framework.map.perspective;

import framework.Global;
import framework.Sys;
import framework.beans.Box;
import framework.map.MapManager;
import framework.map.event.Event;
import framework.map.sprite.Role;
import framework.map.sprite.RoleList;
import framework.script.ScFuncLib;
import framework.script.ScInterPreter;
import framework.storage.DataBase;
import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图: one tile map read from Sys.mapRoot (format in the README): a tile layer, the logic layer
 * pass[y][x] (0 walkable), events, links to other maps and the roles standing on it.
 */
public class PMap {
	public static int tileWH = 32;

	public MapManager mm;
	public String mapName;
	public String mapPlace = "";
	public int tileXSum, tileYSum;
	public int mapRealWidth, mapRealHeight;
	public int viewX, viewY;
	private short[][] tiles;
	public byte[][] pass;
	public Vector evtList = new Vector();
	/** Each link: {tileX, tileY, targetTileX, targetTileY}, its map name at the same index of linkMaps. */
	private Vector links = new Vector(), linkMaps = new Vector();
	public RoleList roleList = new RoleList();
	/** While true only the main hero moves. */
	public boolean pauseNpcAction;

	private String tileFile;
	private Image tileImg;
	/** Where the focused role stood when the view was last put on it. */
	private int focusX = Integer.MIN_VALUE, focusY;

	public PMap(MapManager mm) {
		this.mm = mm;
	}

	/** Reads map name from Sys.mapRoot and puts on it its NPCs, its boxes and the heroes. */
	public void loadMap(String name) {
		for (Role r = roleList.start; r != null; r = r.next) {
			r.clear();
		}
		mapName = name;
		mapPlace = "";
		evtList.removeAllElements();
		links.removeAllElements();
		linkMaps.removeAllElements();
		roleList = new RoleList();
		viewX = viewY = 0;
		focusX = Integer.MIN_VALUE;
		tileImg = null;
		try {
			String[] lines = ScInterPreter.readLines(Sys.mapRoot + name);
			for (int i = 0; i < lines.length; i++) {
				String[] t = ScInterPreter.tokens(lines[i]);
				if (t.length == 0 || t[0].startsWith("#")) {
					continue;
				}
				if (t[0].equals("place")) {
					mapPlace = lines[i].trim().substring(5).trim();
				} else if (t[0].equals("tile")) {
					tileWH = Integer.parseInt(t[1]);
					tileFile = t[2];
				} else if (t[0].equals("size")) {
					tileXSum = Integer.parseInt(t[1]);
					tileYSum = Integer.parseInt(t[2]);
					mapRealWidth = tileXSum * tileWH;
					mapRealHeight = tileYSum * tileWH;
					tiles = new short[tileYSum][tileXSum];
					pass = new byte[tileYSum][tileXSum];
				} else if (t[0].equals("map") || t[0].equals("pass")) {
					for (int y = 0; y < tileYSum; y++) {
						String[] row = ScInterPreter.tokens(lines[++i]);
						for (int x = 0; x < tileXSum; x++) {
							if (t[0].equals("map")) {
								tiles[y][x] = Short.parseShort(row[x]);
							} else {
								pass[y][x] = Byte.parseByte(row[x]);
							}
						}
					}
				} else if (t[0].equals("npc")) {
					Role npc = new Role(Integer.parseInt(t[1]), null, mm.entity, this);
					npc.reload();
					npc.setDirect(Integer.parseInt(t[4]));
					npc.setLocation(tileCentre(t[2]), tileCentre(t[3]));
					npc.script = t[5].equals("-") ? null : t[5];
					addRole(npc);
				} else if (t[0].equals("event")) {
					evtList.addElement(new Event(Integer.parseInt(t[1]), Integer.parseInt(t[2]),
							Integer.parseInt(t[3]), Integer.parseInt(t[4]), t[5]));
				} else if (t[0].equals("link")) {
					links.addElement(new int[] { Integer.parseInt(t[1]), Integer.parseInt(t[2]),
							Integer.parseInt(t[4]), Integer.parseInt(t[5]) });
					linkMaps.addElement(t[3]);
				}
			}
		} catch (Exception e) {
			CatLog.printError(e);
		}
		for (int i = 0; i < Global.boxList.length; i++) {
			Box box = Global.boxList[i];
			if (name.equals(box.mapName)) {
				box.init(i);
				box.map = this;
				box.setLocation(box.tileX * tileWH + tileWH / 2, box.tileY * tileWH + tileWH / 2);
				addRole(box);
			}
		}
		mm.addHeroes(roleList);
		reload();
	}

	private static int tileCentre(String tile) {
		return Integer.parseInt(tile) * tileWH + tileWH / 2;
	}

	/** Whether role may walk onto the tile: inside the map and pass 0. */
	public boolean canPass(Role role, int tx, int ty) {
		return isPassType(tx, ty, 0);
	}

	/** Whether the tile's pass value is type. */
	public boolean canPass(Role role, int tx, int ty, int type) {
		return isPassType(tx, ty, type);
	}

	public boolean isPassType(int tx, int ty, int type) {
		return tx >= 0 && ty >= 0 && tx < tileXSum && ty < tileYSum && pass[ty][tx] == type;
	}

	/** The role whose tile is (tx, ty), or null. */
	public Role getRole(int tx, int ty) {
		for (Role r = roleList.start; r != null; r = r.next) {
			if (r.xTile == tx && r.yTile == ty) {
				return r;
			}
		}
		return null;
	}

	/** Adds role as it stands; its location is not set again. */
	public void addRole(Role role) {
		roleList.add(role);
	}

	/**
	 * Centres the view on the walking hero when it moved since the last call, so a view dragged
	 * away stays until the hero moves.
	 */
	public void setFocusByRole() {
		Role r = Global.walkHero;
		if (r != null && (r.x != focusX || r.y != focusY)) {
			focusX = r.x;
			focusY = r.y;
			setMapOffset(r.x - Global.scrWidth / 2, r.y - Global.scrHeight / 2);
		}
	}

	/** Sets the view, kept inside the map. */
	public void setMapOffset(int x, int y) {
		viewX = Math.max(0, Math.min(x, mapRealWidth - Global.scrWidth));
		viewY = Math.max(0, Math.min(y, mapRealHeight - Global.scrHeight));
	}

	/** At a link tile, loads the linked map with the heroes on its target tile. */
	public void checkJump(int x, int y) {
		for (int i = 0; i < links.size(); i++) {
			int[] l = (int[]) links.elementAt(i);
			if (l[0] == x / tileWH && l[1] == y / tileWH) {
				ScFuncLib.loadMap(mm.game, (String) linkMaps.elementAt(i), l[2], l[3]);
				return;
			}
		}
	}

	/** The tiles under the view, then the visible roles on screen in list order. */
	public void paint(Graphics g, int offX, int offY, boolean drawRoles) {
		int vx = viewX + offX, vy = viewY + offY;
		if (tileImg != null) {
			for (int ty = Math.max(0, vy / tileWH); ty < tileYSum && ty * tileWH < vy + Global.scrHeight; ty++) {
				for (int tx = Math.max(0, vx / tileWH); tx < tileXSum && tx * tileWH < vx + Global.scrWidth; tx++) {
					if (tiles[ty][tx] >= 0) {
						g.drawRegion(tileImg, tiles[ty][tx] * tileWH, 0, tileWH, tileWH, 0, tx * tileWH - vx,
								ty * tileWH - vy, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
		if (drawRoles) {
			for (Role r = roleList.start; r != null; r = r.next) {
				if (r.isVisible() && r.inScreen(vx, vy, Global.scrWidth, Global.scrHeight)) {
					r.drawBody(g, vx, vy);
				}
			}
		}
	}

	/** The map name and the place of each hero. */
	public void save(DataBase db) {
		db.putUTF(mapName);
		for (int i = 0; i < mm.heroes.length; i++) {
			db.putInt(mm.heroes[i].x);
			db.putInt(mm.heroes[i].y);
		}
	}

	/** Loads the saved map again and puts the heroes back where they stood. */
	public void load(DataInputStream din) throws IOException {
		String name = din.readUTF();
		ScFuncLib.loadMap(mm.game, name, -1, -1);
		for (int i = 0; i < mm.heroes.length; i++) {
			mm.heroes[i].setLocation(din.readInt(), din.readInt());
		}
		focusX = Integer.MIN_VALUE;
		setFocusByRole();
	}

	/** Frees the tile image; the map, its roles and the view stay. */
	public void clear() {
		tileImg = null;
	}

	public void reload() {
		if (tileImg == null && tileFile != null) {
			tileImg = Tool.getImage(Sys.mapRoot + tileFile + ".png");
		}
	}
}
