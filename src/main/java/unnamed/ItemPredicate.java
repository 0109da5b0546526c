package unnamed;

/**
 * An item predicate that allows to accept or reject provided value.
 * 
 * @param <T> type of the item.
 */
public interface ItemPredicate<T> {

	/**
	 * Returns true if provided item matches predicate requirements otherwice false.
	 * 
	 * @param item the item to test.
	 * @return true if provided item matches predicate requirements otherwice false.
	 */
	public boolean apply(T item);
}
