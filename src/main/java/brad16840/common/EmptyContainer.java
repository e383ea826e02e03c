/*
 * A zero-sized layer that keeps every StackableContainer default: no slots, no buttons and no
 * drawing.
 */
package brad16840.common;

/** The layer put on a stack that a push of several layers left without one. */
public class EmptyContainer extends StackableContainer
{
	public EmptyContainer()
	{
		super(0, 0);
	}
}
