package z1;

import java.util.Map;

/**
 * A map that renders each entry as {@code key=value}, itself as "(this Map)" (read by
 * {@code DispatchLambda}'s last kind).
 */
public abstract class h_2 {
    public String toString(Map.Entry<?, ?> entry) {
        return part(entry.getKey()) + "=" + part(entry.getValue());
    }

    private String part(Object o) {
        return o == this ? "(this Map)" : String.valueOf(o);
    }
}
