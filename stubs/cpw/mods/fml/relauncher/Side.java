// Stand-in for FML's side enum (not FML's code).
package cpw.mods.fml.relauncher;

public enum Side { CLIENT, SERVER }
