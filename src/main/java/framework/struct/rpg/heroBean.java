/*
 * One row of the hero stat table, filled by hero1.load, where EXP starts at 200.
 */
package framework.struct.rpg;

public class heroBean {
	public int EXP = 200;
	public byte 等级;
	public short HP;
	public short MP;
	public short 低攻;
	public short 高攻;
	public byte 暴击概率;
	public short 防御力;
	public short 魔抗;
	public byte 闪避;
	public short 攻速;
}
