/*
 * A Role subclass that adds no members of its own.
 */
package framework.struct.td.enemy;

import framework.map.sprite.Role;

public class TestPathEnemy extends Role {
   /**
    * 用来验证路径是否走的通
    */

}
