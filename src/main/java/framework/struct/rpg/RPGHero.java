/*
 * Holds one hero's level, points and four equipment slots, and looks up the stats for that level
 * and the magic usable at it.
 */
package framework.struct.rpg;

public class RPGHero{
        public int hp = 100;
        public int mp = 100;
        public int exp = 100;
        public int level = 12;
        public int[] equipment = new int[4];

        public int id;

        public RPGHero(int id) {
                this.id = id;
                // Every equipment slot starts at -1.
                for(int i=0;i<equipment.length;i++){
                	equipment[i]=-1;
                }
        }

        public int getLevel() {
                return level;
        }

        public heroBean getHeroBean() {
                // The level is used directly as the table index. Id 0 reads hero0.datas and any
                // other id reads hero1.datas, so level 12 reads entry 12.
                return id==0?hero0.datas[level]:hero1.datas[level];
        }

        public String getName() {
                return id==0?"主角1":"主角2";
        }

        public int[] getMagicList() {
                // Makes two passes, one to size the array and one to fill it. The result holds the
                // Magic.datas indices whose level limit is at most level, in ascending order;
                // limits 1, 5 and 15 at level 12 give {0, 1}.
                int sum = 0;
                for(int i=0;i<Magic.datas.length;i++){
                        if(Magic.datas[i].等级限制<=level){
                                sum++;
                        }
                }
                int[] value = new int[sum];
                sum = 0;
                for(int i=0;i<Magic.datas.length;i++){
                        if(Magic.datas[i].等级限制<=level){
                                value[sum] = i;
                                sum++;
                        }
                }
                return value;
        }
}
