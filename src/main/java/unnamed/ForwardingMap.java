/*
 * Map whose shown operations each forward to the map returned by delegate(), which subclasses
 * supply. It extends Guava's ForwardingObject, so toString also comes from the delegate. A
 * subclass can override one method to change that behaviour while the rest passes through. putAll
 * forwards directly, so overriding put does not change what putAll does.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.ForwardingObject;

/**
 * A basic wrapper delegating to another map instance.
 */
public abstract class ForwardingMap<K, V> extends ForwardingObject implements Map<K,V> {

    protected ForwardingMap() {
    }

    @Override
	public void clear() {
		delegate().clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return delegate().containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return delegate().containsValue(value);
	}

	@Override
	public Set<Entry<K,V>> entrySet() {
		return delegate().entrySet();
	}

	@Override
	public boolean equals(Object object) {
		// The identity check makes a wrapper equal to itself even when the delegate would not
		// count the wrapper as equal.
		if(object == this) return true;
		return delegate().equals(object);
	}

	@Override
	public V get(Object key) {
		return delegate().get(key);
	}

	@Override
	public int hashCode() {
		return delegate().hashCode();
	}

	@Override
	public boolean isEmpty() {
		return delegate().isEmpty();
	}

	@Override
	public Set<K> keySet() {
		return delegate().keySet();
	}

	@Override
	public V put(K key, V value) {
		return delegate().put(key, value);
	}

	@Override
	public void putAll(Map<? extends K,? extends V> map) {
		delegate().putAll(map);
	}

	@Override
	public V remove(Object key) {
		return delegate().remove(key);
	}

	@Override
	public int size() {
		return delegate().size();
	}

	@Override
	public Collection<V> values() {
		return delegate().values();
	}

    /**
     * Called again on every operation, so returning a different map between calls changes which
     * map later operations use.
     */
    protected abstract Map<K,V> delegate();
}
