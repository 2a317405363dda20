// Stand-in for android.arch.lifecycle.ViewModel as ItemStore and ViewModelProvider use it:
// the real onCleared() is protected, so it can't be called from package unnamed.
package unnamed;

public abstract class Clearable {
    protected void onCleared() {
    }
}
