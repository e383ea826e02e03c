// Stand-in for FML's mod annotations (not FML's code).
package cpw.mods.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mod
{
	String modid();
	String name() default "";
	String version() default "";

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Instance { String value() default ""; }

	@Retention(RetentionPolicy.RUNTIME)
	public @interface EventHandler {}
}
