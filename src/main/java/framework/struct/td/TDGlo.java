/*
 * Walk-type codes that enemy and boss walkType fields are compared with.
 */
package framework.struct.td;

public class TDGlo {
	public static final int TYPE_GROUND = 0;// 地面单位
	public static final int TYPE_AIR = 1;// 飞行单位
}
