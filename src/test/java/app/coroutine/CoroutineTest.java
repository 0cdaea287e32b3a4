/*
 * Exercises the package's coroutine context types through Kotlin's coroutine interfaces. It starts
 * a coroutine whose completion runs in the empty context, then adds, finds, removes and folds one
 * element, and checks how keys chain to their base keys.
 */
package app.coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public class CoroutineTest {
    /**
     * Shared by Named and by the lookups below, so each lookup finds the element through this key.
     */
    static final CoroutineContext.Key<Named> KEY = new CoroutineContext.Key<Named>() {
    };

    static final class Named extends AbstractElement {
        Named() {
            super(KEY);
        }
    }

    @Test
    public void aCoroutineStartsAndCompletesInTheEmptyContext() {
        List<Object> results = new ArrayList<>();
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                results.add(result);
            }
        };
        // The block returns its value without suspending, so the completion has already received
        // "hello world" when startCoroutine returns, with "world" passed as the receiver.
        Function2<Object, Object, Object> block = (receiver, continuation) -> "hello " + receiver;
        CoroutinesKt.startCoroutine(block, "world", completion);
        assertEquals(List.of("hello world"), results);
    }

    @Test
    public void elementsAreFoundByTheirKeyAndBaseKey() {
        Named element = new Named();
        CoroutineContext context = EmptyContext.INSTANCE.plus(element);
        assertSame(element, context.get(KEY));
        assertNull(context.minusKey(KEY).get(KEY));
        // A context with one element folds once, giving "x!"; the empty context folds nothing and
        // returns the initial "x".
        assertEquals("x!", context.fold("x", (acc, e) -> acc + "!"));
        assertEquals("x", EmptyContext.INSTANCE.fold("x", (acc, e) -> acc + "!"));

        // subKey's base is KEY and its cast keeps only Named elements; subSubKey's base is subKey,
        // so isKey(KEY) holds through the chain, while a key does not count its own sub-keys.
        AbstractKey subKey = new AbstractKey(KEY, e -> e instanceof Named ? e : null) {
        };
        AbstractKey subSubKey = new AbstractKey(subKey, e -> null) {
        };
        assertTrue(subKey.isKey(KEY));
        assertTrue(subSubKey.isKey(KEY));
        assertFalse(subKey.isKey(subSubKey));
        assertSame(element, subKey.tryCast(element));
    }
}
