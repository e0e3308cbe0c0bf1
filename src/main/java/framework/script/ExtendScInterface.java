package framework.script;

/**
 * 扩展脚本命令: the game's own handling of the script command "ext".
 */
public interface ExtendScInterface {
	/** Runs the current "ext" command of script; its numbers come from script.getIntValue(i). */
	void execute(Script script);
}
