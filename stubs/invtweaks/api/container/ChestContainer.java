// Stand-in for the Inventory Tweaks API (not its code): the row size callback marker.
package invtweaks.api.container;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface ChestContainer
{
	@Retention(RetentionPolicy.RUNTIME)
	public @interface RowSizeCallback {}
}
