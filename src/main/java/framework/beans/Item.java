package framework.beans;

/**
 * 物品: a row of the Item def file; its value is how many the player holds.
 */
public class Item {
	public int id;
	public String name;
	private int value;

	public Item(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void add(int n) {
		value += n;
	}
}
