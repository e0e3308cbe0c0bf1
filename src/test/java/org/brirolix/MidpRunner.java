/*
 * Gives each Robolectric test a class loader that also loads the javax.microedition and
 * javax.wireless classes itself, so they share the sandbox with the Android classes they call.
 * createClassLoaderConfig copies the default configuration and rebuilds it with one changed
 * acquire rule.
 */
package org.brirolix;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the J2ME API (javax.microedition, javax.wireless) loaded inside its
 * sandbox, where the Android classes that the port draws with live.
 */
public class MidpRunner extends RobolectricTestRunner {
	public MidpRunner(Class<?> c) throws InitializationError {
		super(c);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
		// The Builder copies every setting of the default configuration, so the object built below
		// differs from it only in shouldAcquire.
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// Names under javax.microedition.khronos are not forced in here; they, like all
				// other names, get Robolectric's own answer.
				return (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos."))
						|| name.startsWith("javax.wireless.") || super.shouldAcquire(name);
			}
		};
	}
}
