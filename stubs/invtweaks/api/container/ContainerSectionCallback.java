// Stand-in for the Inventory Tweaks API (not its code): marks the method that gives the sections.
package invtweaks.api.container;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ContainerSectionCallback {}
