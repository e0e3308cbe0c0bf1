/*
 * Frame part that names a group and a module index rather than a fixed module, so what it draws
 * depends on the scheme the player chose for that group.
 */
package framework.avatar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BoneModule extends BaseModule {
	public ActionGroup avs;
	public int gId, mId;

	public BoneModule(ActionGroup avs) {
		this.avs = avs;
	}

	/**
	 * Mirrors read(): x and y as shorts, rotate and gId as bytes, then mId as a short.
	 */
	public void write(DataOutputStream dou) throws IOException {
		dou.writeShort(x);
		dou.writeShort(y);
		dou.writeByte(rotate);
		dou.writeByte(gId);
		dou.writeShort(mId);
	}

	public void read(DataInputStream din) throws IOException {
		x = din.readShort();
		y = din.readShort();
		rotate = din.readByte();
		gId = din.readByte();
		mId = din.readShort();
	}

	public BoneModule clone() {
		BoneModule bone = new BoneModule(avs);
		bone.x = this.x;
		bone.y = this.y;
		bone.rotate = this.rotate;
		bone.gId = this.gId;
		bone.mId = this.mId;
		return bone;
	}

	/**
	 * An mId of -1 means this bone draws nothing. Otherwise sId picks the scheme within group gId.
	 */
	public Module getModule(int sId) {
		return mId == -1 ? null : avs.group[gId].schemes[sId].modules[mId];
	}
}
