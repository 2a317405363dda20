package unnamed;

/**
 * Marks the fragments that draw a map (Google or Tencent).
 */
public interface MapControl {
}
