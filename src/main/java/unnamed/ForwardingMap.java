package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A basic wrapper delegating to another map instance.
 */
public abstract class ForwardingMap<K, V> extends DelegateBase implements Map<K,V> {

    protected ForwardingMap() {
    }

    @Override
	public void clear() {
		getDelegate().clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return getDelegate().containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return getDelegate().containsValue(value);
	}

	@Override
	public Set<Entry<K,V>> entrySet() {
		// The returned sets and collections are the delegate's own, so changes made through them
		// never pass through this class.
		return getDelegate().entrySet();
	}

	/**
	 * Identity is checked first. Otherwise the delegate decides equality, so this wrapper compares
	 * the same way the wrapped map does.
	 */
	@Override
	public boolean equals(Object object) {
		if(object == this) return true;
		return getDelegate().equals(object);
	}

	@Override
	public V get(Object key) {
		return getDelegate().get(key);
	}

	@Override
	public int hashCode() {
		return getDelegate().hashCode();
	}

	@Override
	public boolean isEmpty() {
		return getDelegate().isEmpty();
	}

	@Override
	public Set<K> keySet() {
		return getDelegate().keySet();
	}

	@Override
	public V put(K key, V value) {
		return getDelegate().put(key, value);
	}

	@Override
	public void putAll(Map<? extends K,? extends V> map) {
		getDelegate().putAll(map);
	}

	@Override
	public V remove(Object key) {
		return getDelegate().remove(key);
	}

	@Override
	public int size() {
		return getDelegate().size();
	}

	@Override
	public Collection<V> values() {
		return getDelegate().values();
	}

    /**
     * Called on every operation, so a subclass may return a different map over time. A null result
     * throws NullPointerException in every method.
     */
    protected abstract Map<K,V> getDelegate();
}
