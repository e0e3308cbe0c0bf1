package org.brirolix.gl;

/**
 * The renderer of a GL surface. Nothing creates a GL surface yet, so it has no members.
 */
public class SimpleGLRenderer {
}
