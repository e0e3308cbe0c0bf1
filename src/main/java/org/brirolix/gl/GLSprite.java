package org.brirolix.gl;

/**
 * A sprite drawn by SimpleGLRenderer. Nothing creates a GL surface yet, so it has no members.
 */
public class GLSprite {
}
