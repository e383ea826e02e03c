// Stand-in for FML's side marker (not FML's code): both sides run in one process here, so nothing
// is stripped.
package cpw.mods.fml.relauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SideOnly { Side value(); }
