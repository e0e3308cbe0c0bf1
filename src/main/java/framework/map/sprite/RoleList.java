package framework.map.sprite;

/**
 * 角色链表: linked through Role.next/pre from start, in depth order (equal depths keep the order
 * they were added in).
 */
public class RoleList {
	public Role start;

	public void add(Role role) {
		Role p = null;
		for (Role r = start; r != null && r.depth <= role.depth; r = r.next) {
			p = r;
		}
		role.pre = p;
		role.next = p == null ? start : p.next;
		if (role.next != null) {
			role.next.pre = role;
		}
		if (p == null) {
			start = role;
		} else {
			p.next = role;
		}
	}

	/**
	 * Unlinks role. Its own next link is kept, so a walk over the list that removes the role it
	 * stands on goes on with the one after it.
	 */
	public void remove(Role role) {
		if (role.pre != null) {
			role.pre.next = role.next;
		} else if (start == role) {
			start = role.next;
		} else {
			return;
		}
		if (role.next != null) {
			role.next.pre = role.pre;
		}
		role.pre = null;
	}
}
