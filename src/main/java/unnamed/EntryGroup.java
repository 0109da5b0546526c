/*
 * Immutable, named and timestamped group of DASH adaptation sets and event streams, with optional
 * descriptor metadata. The lists are wrapped as unmodifiable views, so later changes to the
 * caller's lists still show through. indexOfEntry finds an adaptation set's position by its id.
 */
package unnamed;

import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.EventStream;

import java.util.Collections;
import java.util.List;

public class EntryGroup {

    public final String name;
    public final long timestamp;
    public final List<AdaptationSet> entries;
    public final List<EventStream> extras;
    public final Descriptor metadata;

    /**
     * Delegates to the full constructor with null metadata.
     */
    public EntryGroup(String name, long timestamp, List<AdaptationSet> entries, List<EventStream> extras) {
        this(name, timestamp, entries, extras, null);
    }

    /**
     * Linear search on AdaptationSet.id. Returns the first matching index, or -1 when no entry
     * matches.
     */
    public int indexOfEntry(int trackId) {
        int size = entries.size();
        for(int i = 0; i< size; i++) {
            AdaptationSet entry = entries.get(i);
            if(entry.id == trackId) {
                return i;
            }
        }
        return -1;
    }

    public EntryGroup(String name, long timestamp, List<AdaptationSet> entries, List<EventStream> extras, Descriptor metaData) {
        this.name = name;
        this.timestamp = timestamp;
        // Passing a null list throws NullPointerException here.
        this.entries = Collections.unmodifiableList(entries);
        this.extras = Collections.unmodifiableList(extras);
        this.metadata = metaData;
    }
}
