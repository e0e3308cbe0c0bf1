package org.brirolix.animation;

/**
 * Gives the frames of one animation file. The path is used as given, with its ".bin".
 */
public class AnimPlayer {
	public ActionGroup ag;

	public AnimPlayer(String path, boolean isNotPng) {
		ag = new ActionGroup(path, isNotPng);
		ag.addPlayer(this);
	}

	/**
	 * Indexes the group's own frame list, not the frames of an action.
	 */
	public Frame getFrame(int idx) {
		return ag.frames[idx];
	}
}
