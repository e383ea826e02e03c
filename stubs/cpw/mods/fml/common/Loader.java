// Stand-in for FML's mod loading (not FML's code): makes the mod, fills its instance field,
// registers its channels to its packet handler and calls its init handlers.
package cpw.mods.fml.common;

import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.network.IPacketHandler;
import cpw.mods.fml.common.network.NetworkMod;
import cpw.mods.fml.common.network.NetworkRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Loader
{
	public static Object load(Class<?> modClass) throws Exception
	{
		Object mod = modClass.getConstructor().newInstance();
		for (Field f : modClass.getFields())
			if (f.isAnnotationPresent(Mod.Instance.class)) f.set(null, mod);
		NetworkMod network = modClass.getAnnotation(NetworkMod.class);
		if (network != null)
		{
			IPacketHandler handler = network.packetHandler().getConstructor().newInstance();
			for (String channel : network.channels()) NetworkRegistry.instance().registerChannel(handler, channel);
		}
		// Only handlers taking FMLInitializationEvent are called here, while FML also sends
		// pre-init and post-init events.
		for (Method m : modClass.getMethods())
			if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0] == FMLInitializationEvent.class)
				m.invoke(mod, new FMLInitializationEvent());
		return mod;
	}
}
