/*
 * An empty class, the target of mixins that have nothing to change in the game.
 */
package pridetix.utils.compat;

public class DummyClass
{
}
