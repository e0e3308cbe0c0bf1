/*
 * Holds one on-screen number: its kind (HURT, HURT_BIG or ADD), its position, its text and a step
 * counter, plus a shared StepLimit constant.
 */
package framework.struct.rpg;

public class NumImg
{
	public static final int HURT = 0;
	public static final int HURT_BIG = 1;
	public static final int ADD = 2;
	public static final int StepLimit=20;
	public int type;
	public int x;
	public int y;
	public String num;
	public int step;

	public NumImg(int type, int x, int y, String num)
	{
		this.type=type;
		this.x=x;
		this.y=y;
		this.num=num;
	}
}
