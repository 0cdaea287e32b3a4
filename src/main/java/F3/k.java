/*
 * Encodes a result as a plain Object: a success is the value itself, and a failure is the nested b
 * wrapping a throwable. Because a success carries no wrapper, telling the two apart depends only
 * on whether the object is a b, which both b() and c() test.
 */
package F3;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class k implements Serializable {
    public static final a_2 m = new a_2(null);

    /**
     * Returns its argument unchanged; a success needs no wrapper.
     */
    public static Object a(Object value) {
        return value;
    }

    public static final class a_2 {
        private a_2() {
        }

        public a_2(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class b implements Serializable {
        public final Throwable m;

        public b(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.m = exception;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof b && Intrinsics.areEqual(this.m, ((b) other).m);
        }

        @Override
        public int hashCode() {
            // Hashes only the throwable, matching equals.
            return this.m.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.m + ')';
        }

    }

    public static final Throwable b(Object $this$exceptionOrNull) {
        // Any other object, including null, is a success and gives null.
        b failure = ($this$exceptionOrNull instanceof b) ?
                ((b) $this$exceptionOrNull) : null;
        Throwable throwable = null;
        if (failure != null) {
            throwable = failure.m;
        }
        return throwable;
    }

    public static final boolean c(Object $this$isFailure) {
        return $this$isFailure instanceof b;
    }
}
