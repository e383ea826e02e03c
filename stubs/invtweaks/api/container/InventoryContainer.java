// Stand-in for the Inventory Tweaks API (not its code): marks a container it may sort.
package invtweaks.api.container;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InventoryContainer { boolean showOptions() default true; }
