/*
 * Holds an enemy's id, set by setData, with hit and magic points that both start at 100.
 */
package framework.struct.rpg;

public class RPGEnemy
{
	
	public int id;

    public int hp = 100;
        public int mp = 100;

        public void setData(int id) {
                this.id = id;
        }
}
