package unnamed;

import io.reactivex.functions.Predicate;

import java.util.Set;

/**
 * Predicate that removes the tested request from the wrapped set and returns true only if it was
 * present; the argument must be a Request or a ClassCastException is thrown.
 */
public final class SetRemovalPredicate implements Predicate<Object> {
    private final Set set;

    private SetRemovalPredicate(Set set) {
        this.set = set;
    }

    public static Predicate<Object> of(Set set) {
        return new SetRemovalPredicate(set);
    }

    @Override
    public boolean test(Object request) {
        return set.remove((Request) request);
    }
}
