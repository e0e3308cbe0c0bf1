/*
 * Loads a binary avatar description and holds what it parses: images, per-group scheme modules,
 * frames and actions. They are read in that fixed order because later sections refer to earlier
 * ones by index. Images go into a class-wide table keyed by path, so groups that name the same
 * image share one Image. Every module from every scheme is also appended to one flat list that
 * free modules index into. The group also keeps a growable array of the players drawing from it.
 */
package framework.avatar;

import framework.Sys;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ActionGroup {
	/**
	 * Image cache shared by all groups, so clear() on any group empties it for every group.
	 */
	public static final Hashtable hash = new Hashtable();
	public String[] imagePath;
	public Image[] imageSoure;
	public Group[] group;
	public Frame[] frames;
	public Action[] actions;

	public int BUFF_SIZE = 128;
	public int PLAYER_BUFF_SIZE = 16;
	public Playerr[] players = new Playerr[PLAYER_BUFF_SIZE];
	public int playerBuffIndex = 0;
	/**
	 * Flat list of scheme modules in load order, group by group and scheme by scheme;
	 * FreeModule.read looks modules up in it by index.
	 */
	public Vector modules = new Vector();
	public String path;

	/**
	 * If the stream fails, the exception is only printed and the arrays stay null. The usePng flag
	 * is not read here.
	 */
	public ActionGroup(String name, boolean usePng) {
		if (!name.endsWith(".bin")) {
			name += ".bin";
		}
		path = name;
		DataInputStream din;
		try {
			din = Tool.getDataInputStream(name);
			load(din);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * While free slots remain, the player goes at playerBuffIndex. Once the index reaches the
	 * buffer size, a null slot left by removePlayer is reused first. Otherwise the array doubles,
	 * for example from 16 to 32, and the player lands in slot 16, the first new one.
	 */
	public void addPlayer(Playerr player) {
		boolean added = false;
		if (playerBuffIndex == PLAYER_BUFF_SIZE) {
			for (int i = 0; i < players.length; i++) {
				if (players[i] == null) {
					players[i] = player;
					added = true;
					return;
				}
			}
			if (!added) {
				PLAYER_BUFF_SIZE <<= 1;
				Playerr[] pls = new Playerr[PLAYER_BUFF_SIZE];
				System.arraycopy(players, 0, pls, 0, players.length);
				players = pls;
				players[PLAYER_BUFF_SIZE >> 1] = player;

			}
			playerBuffIndex++;
		} else {
			players[playerBuffIndex] = player;
			playerBuffIndex++;
		}
	}

	/**
	 * Clears only the first slot equal to the player and leaves playerBuffIndex unchanged, so
	 * addPlayer reuses the gap only once the buffer has filled.
	 */
	public void removePlayer(Playerr player) {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null && players[i].equals(player)) {
				players[i] = null;
				break;
			}
		}
	}

	public void addAlfMode(int alf) {
	}

	/**
	 * An empty stream leaves every section null. Counts are signed: images and groups use a byte,
	 * and schemes, frames and actions use a short.
	 */
	private void load(DataInputStream din) throws IOException {
		if (din.available() == 0) {
			return;
		}
		int i = 0;
		int imageSum = din.readByte();
		imagePath = new String[imageSum];
		imageSoure = new Image[imageSum];

		for (i = 0; i < imageSum; i++) {
			imagePath[i] = din.readUTF();
			imageSoure[i] = getImage(imagePath[i]);
		}

		int groupSum = din.readByte();
		group = new Group[groupSum];
		for (i = 0; i < groupSum; i++) {
			Group g = new Group();
			int schemeSum = din.readShort();
			g.schemes = new Scheme[schemeSum];
			for (int j = 0; j < schemeSum; j++) {
				Scheme s = new Scheme(this);
				s.read(din);
				g.schemes[j] = s;
				for (int k = 0; k < s.modules.length; k++) {
					modules.addElement(s.modules[k]);
				}
			}
			group[i] = g;
		}

		// Frames come after schemes because FreeModule indexes the flat module list, and actions
		// come after frames because Action.read looks frames up by index.
		int frameSum = din.readShort();
		frames = new Frame[frameSum];
		for (i = 0; i < frameSum; i++) {
			Frame f = new Frame(this);
			f.read(din, groupSum);
			frames[i] = f;
		}

		int actionSum = din.readShort();
		actions = new Action[actionSum];
		for (i = 0; i < actionSum; i++) {
			Action a = new Action(this);
			a.read(din, this);
			actions[i] = a;
		}
	}

	/**
	 * Returns the cached image for the path if there is one, otherwise loads it under
	 * Sys.avatarRoot and caches what Tool.getImage returns.
	 */
	private Image getImage(String name) {
		Image img = null;
		if (hash.containsKey(name)) {
			img = (Image) hash.get(name);
		} else {
			img = Tool.getImage(Sys.avatarRoot + name);
			hash.put(name, img);
		}
		return img;
	}

	public void clear() {
		hash.clear();
	}

}
