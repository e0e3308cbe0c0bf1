/*
 * Finds tile paths for roles with A* search over the map grid, stepping in 4 or 8 directions as
 * Sys.ASTAR_8DIRECT selects. The request methods turn pixel positions into tile coordinates.
 * testAStar only returns the path, while AStar also stores it on the role. Both keep the open and
 * closed sets as static singly linked lists behind sentinel head nodes, shared by every instance,
 * and empty them at the start and end of each search. Results are arrays of tiles packed as (y <<
 * 16) + x, ordered from start to goal.
 */
package framework.entity;

import framework.Sys;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;

/**
 * AStar寻路算法，目前可以选择
 * Sys.ASTAR_8DIRECT属性，设定寻路方向，是基于4向，还是基于8向
 * 使用考虑，以场景来统一请求寻路
 */
public class Entity {
	//const
    private static final int maxStep = 512;

    //-- player loc
    protected static int endx, endy;
    /**
     * Entry i of offsetx and offsety together form one neighbor step. The eight pairs go once
     * around the ring of neighbors starting at (-1,-1); the four pairs are (0,-1), (-1,0), (0,1),
     * (1,0).
     */
    private static int[] offsetx, offsety;
    /**
     * Neighbor count, 8 or 4, fixed once the static block has run.
     */
    private static final int len;
    static {
    	if(Sys.ASTAR_8DIRECT){
	        offsetx = new int[8];
	        offsetx[0] = -1;
	        offsetx[1] = -1;
	        offsetx[2] = -1;
	        offsetx[3] = 0;
	        offsetx[4] = 1;
	        offsetx[5] = 1;
	        offsetx[6] = 1;
	        offsetx[7] = 0;
	
	        offsety = new int[8];
	        offsety[0] = -1;
	        offsety[1] = 0;
	        offsety[2] = 1;
	        offsety[3] = 1;
	        offsety[4] = 1;
	        offsety[5] = 0;
	        offsety[6] = -1;
	        offsety[7] = -1;
    	}else{
	        offsetx = new int[4];
	        offsetx[0] = 0;
	        offsetx[1] = -1;
	        offsetx[2] = 0;
	        offsetx[3] = 1;
	
	        offsety = new int[4];
	        offsety[0] = -1;
	        offsety[1] = 0;
	        offsety[2] = 1;
	        offsety[3] = 0;
    	}
        len = offsetx.length;
    }
    /**
     * Sentinel heads whose own coordinates are never read; each list starts at nextNode. openHead
     * holds tiles waiting to be expanded and closedHead the expanded ones.
     */
    private static Node openHead = new Node();
    private static Node closedHead = new Node();
    private MapManager mapManager;

    /**
     * Points at the most recently constructed Entity, since each constructor overwrites it.
     */
    public static Entity instance;

    public Entity(MapManager mapManager) {
        this.mapManager = mapManager;
        instance = this;
    }

    /**
     * Tile coordinates come from integer division, so with a tile size of 16 a role at pixel x 40
     * lands on tile column 2. role.target must be set. Returns the same array stored in role.path,
     * or null.
     */
    public int[] request(Role role) {
        return AStar(role.x / PMap.tileWH, role.y / PMap.tileWH, role.target.x / PMap.tileWH, role.target.y / PMap.tileWH, role);
    }
    /**
     * Same as the one-argument form, but heads to a given pixel position instead of role.target.
     */
    public int[] request(Role role, int x, int y) {
        return AStar(role.x / PMap.tileWH, role.y / PMap.tileWH, x / PMap.tileWH, y / PMap.tileWH, role);
    }
    /**
     * Plans to a pixel position without changing role.path or role.pIndex; the role is still
     * passed for the passability checks.
     */
    public int[] testRequest(Role role, int x, int y) {
        return testAStar(role.x / PMap.tileWH, role.y / PMap.tileWH, x / PMap.tileWH, y / PMap.tileWH, role);
    }
	/**测试寻路
	 */
	private int[] testAStar(int startx, int starty, int _endx, int _endy, Role role) {
        endx = _endx;
        endy = _endy;
        openHead.nextNode = null;
        closedHead.nextNode = null;
        // The start node has no father, which is what ends the walk back along fatherNode below.
        AddList(openHead, new Node(startx, starty, null));
        Node currentNode = null;
        while (openHead.nextNode != null) {
            // The loop test guarantees a non-empty open list, which getMinCostNode needs.
            currentNode = getMinCostNode(); //获得openHead中权值最小的节点
            // The goal test is made when a node is taken from the open list, not when it is added.
            // After the break the goal node is still in the open list, so openHead.nextNode is
            // non-null below.
            if (currentNode.x == endx && currentNode.y == endy) { //找到目标节点，退出
                break;
            }
            // Until removeList runs, currentNode.nextNode still links into the open list.
            // removeList sets it to null, so without that step the closed list would run on into
            // open nodes.
            AddList(closedHead, currentNode);    //add it to closedHead stack
            removeList(openHead, currentNode);
            if(Sys.ASTAR_8DIRECT){
	            for (int i = 0; i < len; i++) {
	                int cx = currentNode.x + offsetx[i];
	                int cy = currentNode.y + offsety[i];
	                // Keeps every node on the map, so canPass and the packing below only ever see
	                // valid tiles.
	                if (cx < 0 || cx >= mapManager.map.tileXSum || cy < 0 || cy >= mapManager.map.tileYSum) {
	                    continue;
	                }
	                // A tile already in either list is skipped, so each tile gets one node and
	                // keeps the father it got first.
	                if (checkNodeInOneList(cx, cy, openHead) || checkNodeInOneList(cx, cy, closedHead)) {
	                    continue;
	                }
	                //不能斜着穿过对角
	                if(Math.abs(offsetx[i])-Math.abs(offsety[i])==0){
		                // The test above is true only for diagonal steps, where both offsets are
		                // ±1. A diagonal also needs both tiles it passes between: going from (5,5)
		                // to (4,4) needs (4,5) and (5,4) passable as well.
		                if(mapManager.map.canPass(role, cx, cy)
		                		&& mapManager.map.canPass(role, currentNode.x + offsetx[i], currentNode.y)
		                		&& mapManager.map.canPass(role, currentNode.x, currentNode.y + offsety[i])){
		                	AddList(openHead, new Node(cx, cy, currentNode));
		                }
	                }else if(mapManager.map.canPass(role, cx, cy)){
	                	AddList(openHead, new Node(cx, cy, currentNode));
	                }
	            }
            }else{
            	// Every step here is orthogonal, so only the target tile is checked.
            	for (int i = 0; i < len; i++) {
            		int cx = currentNode.x + offsetx[i];
            		int cy = currentNode.y + offsety[i];
            		if (cx < 0 || cx >= mapManager.map.tileXSum || cy < 0 || cy >= mapManager.map.tileYSum) {
            			continue;
            		}
            		if (checkNodeInOneList(cx, cy, openHead) || checkNodeInOneList(cx, cy, closedHead)) {
            			continue;
            		}
            		if(mapManager.map.canPass(role, cx, cy)){
            			AddList(openHead, new Node(cx, cy, currentNode));
            		}
            	}
            }
        }
        int[] path = null;
        // The loop ends either at the goal's break, which leaves the open list non-empty, or by
        // emptying the open list. In the second case a path exists only if the last node taken is
        // the start itself, giving a one-tile path.
        if (openHead.nextNode != null || (currentNode.x == startx && currentNode.y == starty)) { //找到路径
            // g grows by at least 10 a step, so g / 10 + 1 holds every tile back to the start.
            int[] moveList = new int[Math.max(maxStep, currentNode.g / 10 + 1)];
            int count = 0;
            while (currentNode != null) {
                // Tile (3,5) packs to 5*65536+3 = 327683. x is recovered from the low 16 bits and
                // y by shifting right 16.
                moveList[count++] = (currentNode.y << 16) + currentNode.x;
                currentNode = currentNode.fatherNode;
            }
            // moveList runs from goal to start, so writing into reversed positions puts the start
            // first: [goal, mid, start] becomes [start, mid, goal].
            path = new int[count];
            for (int i = 0; i < count; i++) {
                path[count - i - 1] = moveList[i];
            }
        } else {
            // With no route, the search has expanded every reachable tile before giving up.
            if (Sys.ENABLE_LOG) System.out.println("no way");
        }
        // Emptying both lists drops the references to this search's nodes.
        openHead.nextNode = null;
        closedHead.nextNode = null;
        return path;
    }
	/**寻路
	 */
    private int[] AStar(int startx, int starty, int _endx, int _endy, Role role) {
        // Same search as testAStar; only the end differs, where the result goes into role.path.
        endx = _endx;
        endy = _endy;
        openHead.nextNode = null;
        closedHead.nextNode = null;
        AddList(openHead, new Node(startx, starty, null));
        Node currentNode = null;
        while (openHead.nextNode != null) {
            currentNode = getMinCostNode(); //获得openHead中权值最小的节点
            if (currentNode.x == endx && currentNode.y == endy) { //找到目标节点，退出
                break;
            }
            AddList(closedHead, currentNode);    //add it to closedHead stack
            removeList(openHead, currentNode);
            if(Sys.ASTAR_8DIRECT){
	            for (int i = 0; i < len; i++) {
	                int cx = currentNode.x + offsetx[i];
	                int cy = currentNode.y + offsety[i];
	                if (cx < 0 || cx >= mapManager.map.tileXSum || cy < 0 || cy >= mapManager.map.tileYSum) {
	                    continue;
	                }
	                if (checkNodeInOneList(cx, cy, openHead) || checkNodeInOneList(cx, cy, closedHead)) {
	                    continue;
	                }
	                //不能斜着穿过对角
	                if(Math.abs(offsetx[i])-Math.abs(offsety[i])==0){
		                if(mapManager.map.canPass(role, cx, cy)
		                		&& mapManager.map.canPass(role, currentNode.x + offsetx[i], currentNode.y)
		                		&& mapManager.map.canPass(role, currentNode.x, currentNode.y + offsety[i])){
		                	AddList(openHead, new Node(cx, cy, currentNode));
		                }
	                }else if(mapManager.map.canPass(role, cx, cy)){
	                	AddList(openHead, new Node(cx, cy, currentNode));
	                }
	            }
            }else{
            	for (int i = 0; i < len; i++) {
            		int cx = currentNode.x + offsetx[i];
            		int cy = currentNode.y + offsety[i];
            		if (cx < 0 || cx >= mapManager.map.tileXSum || cy < 0 || cy >= mapManager.map.tileYSum) {
            			continue;
            		}
            		if (checkNodeInOneList(cx, cy, openHead) || checkNodeInOneList(cx, cy, closedHead)) {
            			continue;
            		}
            		if(mapManager.map.canPass(role, cx, cy)){
            			AddList(openHead, new Node(cx, cy, currentNode));
            		}
            	}
            }
        }
        if (openHead.nextNode != null || (currentNode.x == startx && currentNode.y == starty)) { //找到路径
            int[] moveList = new int[Math.max(maxStep, currentNode.g / 10 + 1)];
            int count = 0;
            while (currentNode != null) {
                moveList[count++] = (currentNode.y << 16) + currentNode.x;
                currentNode = currentNode.fatherNode;
            }
            // role.path gets a fresh array and pIndex goes back to 0, so the role follows the new
            // route from its first tile, which is the tile it stands on.
            role.path = new int[count];
            for (int i = 0; i < count; i++) {
                role.path[count - i - 1] = moveList[i];
            }
            role.pIndex = 0;
        } else {
        	if (Sys.ENABLE_LOG) System.out.println("no way");
            // Clearing role.path on failure drops any earlier route, so the role stops following
            // it.
            role.path = null;
        }
        openHead.nextNode = null;
        closedHead.nextNode = null;
        return role.path;
    }

    /**
     * Appends at the tail by walking the whole list, so each add costs the list length. Insertion
     * order matters to the tie-break in getMinCostNode. The appended node's own nextNode is left
     * as it is.
     */
    private static void AddList(Node head, Node node) {
        while (head.nextNode != null) {
            head = head.nextNode;
        }
        head.nextNode = node;
    }

    /**
     * Unlinks by identity, not by coordinates. A node that is not in the list leaves the list
     * unchanged.
     */
    private static void removeList(Node head, Node node) {
        Node preNode = head;
        Node nextNode = head.nextNode;
        while (nextNode != null) {
            if (nextNode == node) {
                preNode.nextNode = nextNode.nextNode;
                nextNode.nextNode = null;
                break;
            }
            preNode = nextNode;
            nextNode = nextNode.nextNode;
        }
    }

    /**
     * Linear scan matching by coordinates; the head itself is never compared.
     */
    private static boolean checkNodeInOneList(int x, int y, Node head) {
        boolean result = false;
        Node nextNode = head.nextNode;
        while (nextNode != null) {
            if (nextNode.x == x && nextNode.y == y) {
                result = true;
                break;
            }
            nextNode = nextNode.nextNode;
        }
        return result;
    }

    /**
     * Linear scan for the smallest c. The strict < keeps the earliest-added node on ties. The open
     * list must be non-empty, since min.nextNode is read at once.
     */
    private static Node getMinCostNode() {
        Node min = openHead.nextNode;
        Node current = min.nextNode;
        while (current != null) {
            if (current.c < min.c) {
                min = current;
            }
            current = current.nextNode;
        }
        return min;
    }
}
