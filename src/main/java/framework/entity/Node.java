package framework.entity;

import framework.Sys;

/**
 * A* 节点: a tile with its cost c = g + h, fixed when it is made. g counts steps from the start
 * (a diagonal step counts 14 against 10 straight with Sys.ASTAR_8DIRECT), h is the Manhattan
 * distance to Entity's goal.
 */
public class Node {
	public int x, y;
	public int g, c;
	public Node nextNode;
	public Node fatherNode;

	public Node() {
	}

	public Node(int x, int y, Node father) {
		this.x = x;
		this.y = y;
		fatherNode = father;
		if (father != null) {
			g = father.g + (Sys.ASTAR_8DIRECT && x != father.x && y != father.y ? 14 : 10);
		}
		c = g + (Math.abs(x - Entity.endx) + Math.abs(y - Entity.endy)) * 10;
	}
}
