/*
 * Provides one shared empty List and one shared empty Set, each wrapped as unmodifiable, so any
 * attempt to add through them throws UnsupportedOperationException.
 */
package security.keyset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class EmptyCollections {
    public static final List emptyList;
    public static final Set emptySet;

    static {
        Set set = Collections.unmodifiableSet(new HashSet());
        emptySet = set;
        List list = Collections.unmodifiableList(new ArrayList());
        emptyList = list;
    }
}
