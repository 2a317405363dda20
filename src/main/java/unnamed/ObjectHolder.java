/*
 * Wraps one untyped value given at construction; callers cast what getObject returns.
 */
package unnamed;

public class ObjectHolder {
    private Object value;

    public ObjectHolder(Object value) {
        this.value = value;
    }

    public Object getObject() {
        return value;
    }
}
