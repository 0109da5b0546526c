/*
 * Gives an abstract base for CallbackOwner.Callback that adds no members.
 */
package unnamed;

public abstract class AbstractCallback implements CallbackOwner.Callback {

}
