/*
 * Filter that removes each tested item from the given set and passes it only if it was there, so
 * each item passes once.
 */
package unnamed;

import io.reactivex.functions.Predicate;

import java.util.Set;

final class TargetRemovalPredicate implements Predicate<Object> {
  static Predicate<Object> create(Set targets) {
    return new TargetRemovalPredicate(targets);
  }

  private final Set targets;

  private TargetRemovalPredicate(Set targets) {
    this.targets = targets;
  }

  @Override public boolean test(Object target) {
    return targets.remove(target);
  }
}
