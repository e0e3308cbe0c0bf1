/*
 * Adds nothing to Me2DroidActivity and inherits all of its setup and behavior under this package.
 */
package org.brirolix.picturematch;

import org.brirolix.xeno.Me2DroidActivity;

public class PMActivity extends Me2DroidActivity {
}
