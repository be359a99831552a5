/*
 * Holds no state; the static block runs once on class load, and because throw null raises
 * NullPointerException, only equals with an argument of another type, null included, returns
 * normally (false).
 */
package app.compat;

import android.os.LocaleList;

import java.util.Locale;

/**
 * 类初始化时创建一个空的 LocaleList；equals（同类对象）、hashCode、toString 均抛出异常
 */
public final class EmptyLocaleList {
    static {
        new LocaleList(new Locale[0]);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof EmptyLocaleList) {
            throw null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        throw null;
    }

    @Override
    public final String toString() {
        throw null;
    }
}
