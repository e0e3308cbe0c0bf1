package framework.script.bean;

/**
 * 可计算: anything a script can take a value of.
 */
public interface Calcable {

	public int getValue();
}
